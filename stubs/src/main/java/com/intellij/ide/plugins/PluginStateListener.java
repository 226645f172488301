// Stand-in for the host IDE's listener of plugins being installed or uninstalled.
package com.intellij.ide.plugins;

import org.jetbrains.annotations.NotNull;

public interface PluginStateListener {
  void install(@NotNull IdeaPluginDescriptor descriptor);

  void uninstall(@NotNull IdeaPluginDescriptor descriptor);
}
