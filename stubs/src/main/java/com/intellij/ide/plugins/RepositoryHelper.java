// Stand-in for the host IDE's plugin repository client: the repository is the folder set by the setting plugins.repository.folder, one folder per plugin.
package com.intellij.ide.plugins;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RepositoryHelper {
  public static File getRepositoryFolder() throws IOException {
    String folder = System.getProperty("plugins.repository.folder");
    if (folder == null || !new File(folder).isDirectory()) throw new IOException("Plugin repository unreachable: " + folder);
    return new File(folder);
  }

  public static List<IdeaPluginDescriptor> loadPlugins(String repositoryUrl) throws IOException {
    File[] dirs = getRepositoryFolder().listFiles(File::isDirectory);
    List<IdeaPluginDescriptor> plugins = new ArrayList<>();
    for (File dir : dirs == null ? new File[0] : dirs) plugins.add(new IdeaPluginDescriptorImpl(dir));
    return plugins;
  }
}
