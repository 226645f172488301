package com.intellij.idea.cloudConfig;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.cloudconfig.CloudConfigClient;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Locale;

public class CloudConfigClientUtil {
  @NotNull
  public static String getOS() {
    String name = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
    if (name.startsWith("mac")) return "mac";
    if (name.startsWith("windows")) return "win";
    if (name.startsWith("linux")) return "linux";
    if (name.startsWith("freebsd")) return "freebsd";
    return File.separatorChar == '/' ? "unix" : "unknown";
  }

  // The account the IDE is signed in with; without one there is no config server to talk to.
  @Nullable
  public static CloudConfigClient createClient() {
    String account = System.getProperty("cloud.config.account");
    return StringUtil.isEmpty(account) ? null : new CloudConfigClient(account);
  }

  // File keys carry a prefix, so no file name can clash with the keys "version", "files" and "os".
  @NotNull
  public static String toServerName(@NotNull String fileName) {
    return "file:" + fileName;
  }

  @NotNull
  public static String getName() {
    return "ide-settings";
  }
}
