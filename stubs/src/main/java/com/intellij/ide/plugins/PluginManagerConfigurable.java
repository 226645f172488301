// Stand-in for the host IDE's plugin settings page: a restart it asks for is recorded.
package com.intellij.ide.plugins;

public class PluginManagerConfigurable {
  private static boolean ourRestartRequested;

  public static void shutdownOrRestartApp() {
    ourRestartRequested = true;
  }

  public static boolean isRestartRequested() {
    return ourRestartRequested;
  }
}
