// Stand-in for the host IDE's suspend context: the debug process and the thread that paused.
package com.intellij.debugger.engine;

import com.intellij.debugger.jdi.ThreadReferenceProxyImpl;
import org.jetbrains.annotations.NotNull;

public class SuspendContextImpl {
  private final DebugProcessImpl myDebugProcess;
  private final ThreadReferenceProxyImpl myThread;

  public SuspendContextImpl(@NotNull DebugProcessImpl debugProcess, @NotNull ThreadReferenceProxyImpl thread) {
    myDebugProcess = debugProcess;
    myThread = thread;
  }

  @NotNull
  public DebugProcessImpl getDebugProcess() {
    return myDebugProcess;
  }

  @NotNull
  public ThreadReferenceProxyImpl getThread() {
    return myThread;
  }
}
