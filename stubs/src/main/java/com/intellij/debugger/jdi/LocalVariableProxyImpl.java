// Stand-in for the host IDE's proxy of a JDI local variable.
package com.intellij.debugger.jdi;

import com.sun.jdi.LocalVariable;
import org.jetbrains.annotations.NotNull;

public class LocalVariableProxyImpl {
  final LocalVariable myVariable;

  LocalVariableProxyImpl(@NotNull LocalVariable variable) {
    myVariable = variable;
  }

  @NotNull
  public String name() {
    return myVariable.name();
  }
}
