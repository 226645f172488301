// Stand-in for the host IDE's storage of component states.
package com.intellij.openapi.components;

public interface StateStorage {
  boolean hasState(String componentName, boolean reloadData);
}
