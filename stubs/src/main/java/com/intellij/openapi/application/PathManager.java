// Stand-in for the host IDE's paths: the config folder is the setting idea.config.path, the home folder idea.home.path.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public class PathManager {
  @NotNull
  public static String getConfigPath() {
    return System.getProperty("idea.config.path", System.getProperty("user.dir"));
  }

  @NotNull
  public static String getPluginsPath() {
    return getConfigPath() + "/plugins";
  }

  @NotNull
  public static String getHomePath() {
    return System.getProperty("idea.home.path", System.getProperty("user.dir"));
  }

  @NotNull
  public static String getPreInstalledPluginsPath() {
    return getHomePath() + "/plugins";
  }
}
