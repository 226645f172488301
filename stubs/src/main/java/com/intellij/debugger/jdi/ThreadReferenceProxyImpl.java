// Stand-in for the host IDE's proxy of a JDI thread.
package com.intellij.debugger.jdi;

import com.sun.jdi.ThreadReference;
import org.jetbrains.annotations.NotNull;

public class ThreadReferenceProxyImpl {
  private final ThreadReference myThreadReference;

  public ThreadReferenceProxyImpl(@NotNull ThreadReference threadReference) {
    myThreadReference = threadReference;
  }

  @NotNull
  public ThreadReference getThreadReference() {
    return myThreadReference;
  }
}
