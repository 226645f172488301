/*
 * Tallies the UTF-8 bytes of each property key plus value given to addBytes; save adds that tally
 * to a running total kept in a file in the config directory.
 */
package com.intellij.cloudConfig;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class NetworkStatistics {
  private long myBytes;

  public void addBytes(Map<String, String> properties) {
    properties.forEach((key, value) -> myBytes += (key + (value == null ? "" : value)).getBytes(StandardCharsets.UTF_8).length);
  }

  public void save() {
    if (myBytes == 0) return;
    File file = new File(PathManager.getConfigPath(), "jba_network.statistics");
    try {
      long total = file.isFile() ? Long.parseLong(FileUtil.loadFile(file).trim()) : 0;
      FileUtil.writeToFile(file, Long.toString(total + myBytes));
      // Reset only after a successful write, so a read, parse or write failure keeps the tally for
      // the next save.
      myBytes = 0;
    }
    catch (IOException | NumberFormatException ignore) {
    }
  }
}
