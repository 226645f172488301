// Stand-in for the host IDE's plugin repository client: one folder per plugin in the folder plugins.repository.folder.
package com.intellij.ide.plugins;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RepositoryHelper {
  public static File getRepositoryFolder() throws IOException {
    File folder = new File(System.getProperty("plugins.repository.folder", ""));
    if (!folder.isDirectory()) throw new IOException("Plugin repository unreachable: " + folder);
    return folder;
  }

  /**
   * The URL is ignored, and plugins come from the local folder instead of being downloaded from
   * the repository as the platform does.
   */
  public static List<IdeaPluginDescriptor> loadPlugins(String repositoryUrl) throws IOException {
    return loadPlugins(getRepositoryFolder());
  }

  static List<IdeaPluginDescriptor> loadPlugins(File folder) {
    List<IdeaPluginDescriptor> plugins = new ArrayList<>();
    File[] dirs = folder.listFiles(File::isDirectory);
    for (File dir : dirs == null ? new File[0] : dirs) plugins.add(new IdeaPluginDescriptorImpl(dir));
    return plugins;
  }
}
