// Stand-in for the host IDE's file helpers.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public class FileUtil {
  @NotNull
  public static String toSystemDependentName(@NotNull String path) {
    return path.replace('/', File.separatorChar);
  }
}
