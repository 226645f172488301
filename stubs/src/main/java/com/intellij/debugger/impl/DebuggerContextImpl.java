// Stand-in for the host IDE's debugger context: the suspend context of the current pause.
package com.intellij.debugger.impl;

import com.intellij.debugger.engine.SuspendContextImpl;
import org.jetbrains.annotations.NotNull;

public class DebuggerContextImpl {
  private final SuspendContextImpl mySuspendContext;

  public DebuggerContextImpl(@NotNull SuspendContextImpl suspendContext) {
    mySuspendContext = suspendContext;
  }

  @NotNull
  public SuspendContextImpl getSuspendContext() {
    return mySuspendContext;
  }
}
