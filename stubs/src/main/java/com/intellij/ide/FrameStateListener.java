// Stand-in for the host IDE's listener of the IDE window gaining and losing focus.
package com.intellij.ide;

public interface FrameStateListener {
  void onFrameDeactivated();

  void onFrameActivated();
}
