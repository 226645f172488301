// Stand-in for the host IDE's description of a plugin.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;
import org.jetbrains.annotations.NotNull;

public interface IdeaPluginDescriptor {
  @NotNull
  PluginId getPluginId();

  boolean isBundled();

  boolean isEnabled();
}
