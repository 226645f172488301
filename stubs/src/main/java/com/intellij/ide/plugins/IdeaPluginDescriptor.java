// Stand-in for the host IDE's description of a plugin.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface IdeaPluginDescriptor {
  PluginId getPluginId();

  boolean isBundled();

  boolean isEnabled();
}
