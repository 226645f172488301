// Stand-in for the host IDE's debugger command that runs with the suspend context of a debugger context.
package com.intellij.debugger.engine.events;

import com.intellij.debugger.engine.SuspendContextImpl;
import com.intellij.debugger.impl.DebuggerContextImpl;
import org.jetbrains.annotations.NotNull;

public abstract class DebuggerContextCommandImpl extends DebuggerCommandImpl {
  private final DebuggerContextImpl myDebuggerContext;

  protected DebuggerContextCommandImpl(@NotNull DebuggerContextImpl debuggerContext) {
    myDebuggerContext = debuggerContext;
  }

  @Override
  protected final void action() throws Exception {
    threadAction(myDebuggerContext.getSuspendContext());
  }

  public abstract void threadAction(@NotNull SuspendContextImpl suspendContext);
}
