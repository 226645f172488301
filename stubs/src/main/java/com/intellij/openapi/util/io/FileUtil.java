// Stand-in for the host IDE's file helpers.
package com.intellij.openapi.util.io;

import java.io.File;

public class FileUtil {
  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }
}
