// Stand-in for the host IDE's plugin downloader: fetches a plugin folder from the plugin repository folder.
package com.intellij.openapi.updateSettings.impl;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginInstaller;
import com.intellij.ide.plugins.RepositoryHelper;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PluginDownloader {
  private final IdeaPluginDescriptor myDescriptor;
  private File myDownloadedDir;

  private PluginDownloader(IdeaPluginDescriptor descriptor) {
    myDescriptor = descriptor;
  }

  public static PluginDownloader createDownloader(IdeaPluginDescriptor descriptor) throws IOException {
    return new PluginDownloader(descriptor);
  }

  public void prepareToInstall(ProgressIndicator indicator) throws IOException {
    String id = myDescriptor.getPluginId().getIdString();
    File source = new File(RepositoryHelper.getRepositoryFolder(), id);
    if (!source.isDirectory()) throw new IOException("Plugin " + id + " is not in the repository");
    myDownloadedDir = new File(Files.createTempDirectory("plugin").toFile(), id);
    FileUtil.copyDir(source, myDownloadedDir, file -> true);
  }

  public void install() throws IOException {
    PluginInstaller.install(myDescriptor, myDownloadedDir);
  }
}
