// Stand-in for the host IDE's plugin id.
package com.intellij.openapi.extensions;

public class PluginId implements Comparable<PluginId> {
  private final String myIdString;

  private PluginId(String idString) {
    myIdString = idString;
  }

  /**
   * Each call makes a new object, while the platform reuses one per string.
   */
  public static PluginId getId(String idString) {
    return new PluginId(idString);
  }

  public String getIdString() {
    return myIdString;
  }

  @Override
  public int compareTo(PluginId other) {
    return myIdString.compareTo(other.myIdString);
  }
}
