package com.intellij.cloudConfig;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class NetworkStatistics {
  private static final Logger LOG = Logger.getInstance("#com.intellij.cloudConfig.NetworkStatistics");

  private long myBytes;

  public void addBytes(@NotNull Map<String, String> properties) {
    for (Map.Entry<String, String> entry : properties.entrySet()) {
      myBytes += length(entry.getKey()) + length(entry.getValue());
    }
  }

  private static int length(String text) {
    return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
  }

  public void save() {
    if (myBytes == 0) return;
    File file = new File(PathManager.getConfigPath(), "jba_network.statistics");
    try {
      long total = file.isFile() ? Long.parseLong(FileUtil.loadFile(file).trim()) : 0;
      FileUtil.writeToFile(file, Long.toString(total + myBytes));
      myBytes = 0;
    }
    catch (IOException | NumberFormatException e) {
      LOG.debug(e);
    }
  }
}
