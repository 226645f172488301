// Stand-in for the account's config server client: key/value sets as properties files in the folder cloud.config.server.folder (none: unreachable).
package com.jetbrains.cloudconfig;

import java.io.*;
import java.nio.file.*;
import java.util.*;

public class CloudConfigClient {
  private final String myAccount;

  public CloudConfigClient(String account) {
    myAccount = account;
  }

  public Map<String, String> get(String name, String... keys) throws IOException {
    Properties properties = load(name);
    Map<String, String> result = new HashMap<>();
    for (String key : keys) result.put(key, properties.getProperty(key));
    return result;
  }

  public void put(String name, Map<String, String> values) throws IOException {
    Properties properties = load(name);
    values.forEach((key, value) -> {
      if (value == null) properties.remove(key);
      else properties.setProperty(key, value);
    });
    try (Writer writer = Files.newBufferedWriter(getFile(name))) {
      properties.store(writer, null);
    }
  }

  private Properties load(String name) throws IOException {
    Properties properties = new Properties();
    Path file = getFile(name);
    if (Files.isRegularFile(file)) {
      try (Reader reader = Files.newBufferedReader(file)) {
        properties.load(reader);
      }
    }
    return properties;
  }

  private Path getFile(String name) throws IOException {
    File folder = new File(System.getProperty("cloud.config.server.folder", ""));
    if (!folder.isDirectory()) throw new IOException("Config server unreachable: " + folder);
    return new File(folder, myAccount + "." + name + ".properties").toPath();
  }
}
