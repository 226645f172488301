package com.intellij.idea.cloudConfig;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.cloudconfig.CloudConfigClient;

import java.io.File;
import java.util.Locale;

public class CloudConfigClientUtil {
  public static String getOS() {
    String name = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
    for (String os : new String[]{"mac", "win", "linux", "freebsd"}) {
      if (name.startsWith(os)) return os;
    }
    return File.separatorChar == '/' ? "unix" : "unknown";
  }

  // The signed-in account; without one there is no config server to talk to.
  public static CloudConfigClient createClient() {
    String account = System.getProperty("cloud.config.account");
    return StringUtil.isEmpty(account) ? null : new CloudConfigClient(account);
  }

  // The prefix keeps file keys apart from "version", "files" and "os".
  public static String toServerName(String fileName) {
    return "file:" + fileName;
  }

  public static String getName() {
    return "ide-settings";
  }
}
