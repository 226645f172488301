// Stand-in for the host IDE's debugger manager thread: runs the scheduled commands one by one.
package com.intellij.debugger.engine;

import com.intellij.debugger.engine.events.DebuggerCommandImpl;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DebuggerManagerThreadImpl {
  private final ExecutorService myExecutor = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "DebuggerManagerThread");
    thread.setDaemon(true);
    return thread;
  });

  public void schedule(@NotNull DebuggerCommandImpl command) {
    myExecutor.execute(command::run);
  }
}
