// Stand-in for the host IDE's plugin downloader: copies a plugin folder from the repository.
package com.intellij.openapi.updateSettings.impl;

import com.intellij.ide.plugins.*;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.io.FileUtil;

import java.io.*;
import java.nio.file.Files;

public class PluginDownloader {
  private final IdeaPluginDescriptor myDescriptor;
  private final File myDownloadedDir;

  private PluginDownloader(IdeaPluginDescriptor descriptor) throws IOException {
    myDescriptor = descriptor;
    myDownloadedDir = Files.createTempDirectory("plugin").toFile();
  }

  public static PluginDownloader createDownloader(IdeaPluginDescriptor descriptor) throws IOException {
    return new PluginDownloader(descriptor);
  }

  /**
   * The plugin is copied from a local repository folder and the indicator is ignored, where the
   * platform downloads the plugin and reports progress.
   */
  public void prepareToInstall(ProgressIndicator indicator) throws IOException {
    FileUtil.copyDir(new File(RepositoryHelper.getRepositoryFolder(), myDescriptor.getPluginId().getIdString()), myDownloadedDir, file -> true);
  }

  public void install() throws IOException {
    PluginInstaller.install(myDescriptor, myDownloadedDir);
  }
}
