// Stand-in for the host IDE's runnable with one argument.
package com.intellij.util;

public interface ParameterizedRunnable<T> {
  void run(T parameter);
}
