/*
 * Ties a debugger command to an AsyncPromise: subclasses do their work in doAction, and any
 * exception it throws is set on the promise and rethrown. A cancelled command fails the promise
 * with "canceled".
 */
package com.jetbrains.debugger.jdi;

import com.intellij.debugger.engine.events.DebuggerCommandImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;

public abstract class AsyncResultCommand<T> extends DebuggerCommandImpl {
  protected final AsyncPromise<T> promise;

  protected AsyncResultCommand(@NotNull AsyncPromise<T> promise) {
    this.promise = promise;
  }

  @Override
  protected final void action() throws Exception {
    try {
      doAction();
    }
    catch (Exception e) {
      promise.setError(e);
      throw e;
    }
  }

  protected abstract void doAction() throws Exception;

  @Override
  protected final void commandCancelled() {
    promise.setError("canceled");
  }
}
