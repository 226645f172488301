// Stand-in for the host IDE's installation paths: the home directory is the idea.home.path setting.
package com.intellij.openapi.application;

import java.io.File;

public final class PathManager {
  public static String getHomePath() {
    return System.getProperty("idea.home.path");
  }

  public static String getPreInstalledPluginsPath() {
    return getHomePath() + File.separator + "plugins";
  }
}
