// Stand-in for the host IDE's tracker of the IDE window's focus.
package com.intellij.ide;

import com.intellij.openapi.application.ApplicationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameStateManager {
  private final List<FrameStateListener> myListeners = new CopyOnWriteArrayList<>();

  public static FrameStateManager getInstance() {
    return ApplicationManager.getApplication().getService(FrameStateManager.class);
  }

  public void addListener(FrameStateListener listener) {
    myListeners.add(listener);
  }

  public void removeListener(FrameStateListener listener) {
    myListeners.remove(listener);
  }

  /**
   * Only activation is ever fired, and only when this is called; the platform fires both events
   * itself as the IDE frame gains or loses focus.
   */
  public void fireActivated() {
    for (FrameStateListener listener : myListeners) listener.onFrameActivated();
  }
}
