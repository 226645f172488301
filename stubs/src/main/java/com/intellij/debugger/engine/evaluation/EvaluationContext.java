// Stand-in for the host IDE's evaluation context.
package com.intellij.debugger.engine.evaluation;

import com.intellij.debugger.engine.DebugProcessImpl;
import com.intellij.debugger.engine.SuspendContextImpl;

public interface EvaluationContext {
  SuspendContextImpl getSuspendContext();

  default DebugProcessImpl getDebugProcess() {
    return getSuspendContext().getDebugProcess();
  }
}
