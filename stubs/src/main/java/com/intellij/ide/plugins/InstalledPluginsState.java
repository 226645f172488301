// Stand-in for the host IDE's record of the plugins installed since start.
package com.intellij.ide.plugins;

import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InstalledPluginsState {
  private final List<IdeaPluginDescriptor> myInstalledPlugins = new ArrayList<>();

  public static InstalledPluginsState getInstance() {
    return ApplicationManager.getApplication().getService(InstalledPluginsState.class);
  }

  public Collection<IdeaPluginDescriptor> getInstalledPlugins() {
    return myInstalledPlugins;
  }
}
