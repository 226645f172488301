// Stand-in for the host IDE's evaluation context of a paused frame.
package com.intellij.debugger.engine.evaluation;

import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.jdi.StackFrameProxyImpl;
import com.sun.jdi.Value;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EvaluationContextImpl implements EvaluationContext {
  private final SuspendContextImpl mySuspendContext;

  /**
   * Drops frameProxy and thisObject, which the IDE's context keeps.
   */
  public EvaluationContextImpl(@NotNull SuspendContextImpl suspendContext, @Nullable StackFrameProxyImpl frameProxy, @Nullable Value thisObject) {
    mySuspendContext = suspendContext;
  }

  @Override
  public SuspendContextImpl getSuspendContext() {
    return mySuspendContext;
  }
}
