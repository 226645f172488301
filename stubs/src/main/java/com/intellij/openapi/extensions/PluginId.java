// Stand-in for the host IDE's plugin id.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

public class PluginId implements Comparable<PluginId> {
  private final String myIdString;

  private PluginId(@NotNull String idString) {
    myIdString = idString;
  }

  @NotNull
  public static PluginId getId(@NotNull String idString) {
    return new PluginId(idString);
  }

  @NotNull
  public String getIdString() {
    return myIdString;
  }

  @Override
  public int compareTo(@NotNull PluginId other) {
    return myIdString.compareTo(other.myIdString);
  }
}
