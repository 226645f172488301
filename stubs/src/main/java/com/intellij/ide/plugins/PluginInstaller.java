// Stand-in for the host IDE's plugin installer: copies a plugin folder into <config>/plugins or removes one.
package com.intellij.ide.plugins;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginInstaller {
  private static final List<PluginStateListener> ourStateListeners = new CopyOnWriteArrayList<>();

  public static void addStateListener(PluginStateListener listener) {
    ourStateListeners.add(listener);
  }

  public static void removeStateListener(PluginStateListener listener) {
    ourStateListeners.remove(listener);
  }

  public static void install(IdeaPluginDescriptor descriptor, File downloadedDir) throws IOException {
    FileUtil.copyDir(downloadedDir, new File(PathManager.getPluginsPath(), descriptor.getPluginId().getIdString()), file -> true);
    InstalledPluginsState.getInstance().getInstalledPlugins().add(descriptor);
    for (PluginStateListener listener : ourStateListeners) listener.install(descriptor);
  }

  public static void prepareToUninstall(PluginId pluginId) throws IOException {
    // Deletes the folder at once and tells no listener, whereas the platform schedules removal for
    // the next restart and notifies uninstall listeners.
    FileUtil.delete(new File(PathManager.getPluginsPath(), pluginId.getIdString()));
  }
}
