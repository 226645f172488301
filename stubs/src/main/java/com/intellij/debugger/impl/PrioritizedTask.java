// Stand-in for the host IDE's task priorities of the debugger manager thread.
package com.intellij.debugger.impl;

public interface PrioritizedTask {
  enum Priority {NORMAL}
}
