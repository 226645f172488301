// Stand-in for the host IDE's listener of plugins being installed or uninstalled.
package com.intellij.ide.plugins;

public interface PluginStateListener {
  void install(IdeaPluginDescriptor descriptor);

  void uninstall(IdeaPluginDescriptor descriptor);
}
