// Stand-in for the host IDE's plugin description: a folder named by the plugin's id.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.io.File;

public class IdeaPluginDescriptorImpl implements IdeaPluginDescriptor {
  private final File myPath;
  private boolean myDeleted;

  public IdeaPluginDescriptorImpl(File path) {
    myPath = path;
  }

  @Override
  public PluginId getPluginId() {
    return PluginId.getId(myPath.getName());
  }

  @Override
  public boolean isBundled() {
    // Fixed false in this stub, whereas the platform reports true for plugins shipped with the
    // IDE.
    return false;
  }

  @Override
  public boolean isEnabled() {
    return !PluginManagerCore.getDisabledPlugins().contains(myPath.getName());
  }

  public boolean isDeleted() {
    return myDeleted;
  }

  public void setDeleted(boolean deleted) {
    myDeleted = deleted;
  }
}
