// Stand-in for the host IDE's persistent component: its state bean is read from and written to settings.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
