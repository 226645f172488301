// Stand-in for the host IDE's debugger command: an action run on the manager thread.
package com.intellij.debugger.engine.events;

import com.intellij.debugger.impl.PrioritizedTask;
import com.intellij.openapi.diagnostic.Logger;

public abstract class DebuggerCommandImpl {
  private static final Logger LOG = Logger.getInstance(DebuggerCommandImpl.class);

  protected abstract void action() throws Exception;

  protected void commandCancelled() {
  }

  public PrioritizedTask.Priority getPriority() {
    return PrioritizedTask.Priority.NORMAL;
  }

  public final void run() {
    try {
      action();
    }
    catch (Exception e) {
      LOG.error(e);
    }
  }
}
