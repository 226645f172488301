// Stand-in for the host IDE's plugin manager: folders in <config>/plugins, disabled ids in disabled_plugins.txt.
package com.intellij.ide.plugins;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.io.FileUtil;

import java.io.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManagerCore {
  private static final List<Runnable> ourDisablePluginListeners = new CopyOnWriteArrayList<>();
  private static String ourPluginsPath;
  private static IdeaPluginDescriptor[] ourPlugins;

  public static synchronized IdeaPluginDescriptor[] getPlugins() {
    if (!PathManager.getPluginsPath().equals(ourPluginsPath)) {
      ourPluginsPath = PathManager.getPluginsPath();
      // Each subfolder counts as a plugin without reading any plugin.xml, unlike the platform,
      // which loads each plugin's descriptor from it.
      ourPlugins = RepositoryHelper.loadPlugins(new File(ourPluginsPath)).toArray(new IdeaPluginDescriptor[0]);
    }
    return ourPlugins;
  }

  public static void loadDisabledPlugins(String configPath, Collection<String> disabledPlugins) {
    File file = new File(configPath, "disabled_plugins.txt");
    try {
      if (file.isFile()) FileUtil.loadLines(file).stream().map(String::trim).filter(id -> !id.isEmpty()).distinct().forEach(disabledPlugins::add);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  static List<String> getDisabledPlugins() {
    List<String> result = new ArrayList<>();
    loadDisabledPlugins(PathManager.getConfigPath(), result);
    return result;
  }

  public static boolean disablePlugin(String id) {
    List<String> disabled = getDisabledPlugins();
    if (disabled.contains(id)) return false;
    disabled.add(id);
    try {
      FileUtil.writeToFile(new File(PathManager.getConfigPath(), "disabled_plugins.txt"), String.join("\n", disabled) + "\n");
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    for (Runnable listener : ourDisablePluginListeners) listener.run();
    return true;
  }

  public static void addDisablePluginListener(Runnable listener) {
    ourDisablePluginListeners.add(listener);
  }

  public static void removeDisablePluginListener(Runnable listener) {
    ourDisablePluginListeners.remove(listener);
  }
}
