// Stand-in for the host IDE's framework group in the "add framework support" list.
package com.intellij.framework;

public abstract class FrameworkGroup<V> {
  private final String myId;

  protected FrameworkGroup(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public abstract String getPresentableName();
}
