// Stand-in for the host IDE's proxy of a JDI stack frame: the frame at an index of a thread, read anew after each method invocation.
package com.intellij.debugger.jdi;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Value;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.stream.Collectors;

public class StackFrameProxyImpl {
  private final ThreadReferenceProxyImpl myThread;
  private final int myFrameIndex;

  public StackFrameProxyImpl(@NotNull ThreadReferenceProxyImpl thread, int frameIndex) {
    myThread = thread;
    myFrameIndex = frameIndex;
  }

  @NotNull
  public ThreadReferenceProxyImpl threadProxy() {
    return myThread;
  }

  /**
   * Refetches the frame on every call; the IDE's proxy caches its StackFrame.
   */
  @NotNull
  public StackFrame getStackFrame() throws Exception {
    return myThread.getThreadReference().frame(myFrameIndex);
  }

  @NotNull
  public List<LocalVariableProxyImpl> visibleVariables() throws Exception {
    return getStackFrame().visibleVariables().stream().map(LocalVariableProxyImpl::new).collect(Collectors.toList());
  }

  @Nullable
  public LocalVariableProxyImpl visibleVariableByName(@NotNull String name) throws Exception {
    LocalVariable variable = getStackFrame().visibleVariableByName(name);
    return variable == null ? null : new LocalVariableProxyImpl(variable);
  }

  @Nullable
  public Value visibleValueByName(@NotNull String name) throws Exception {
    LocalVariableProxyImpl variable = visibleVariableByName(name);
    return variable == null ? null : getValue(variable);
  }

  public Value getValue(@NotNull LocalVariableProxyImpl variable) throws Exception {
    return getStackFrame().getValue(variable.myVariable);
  }
}
