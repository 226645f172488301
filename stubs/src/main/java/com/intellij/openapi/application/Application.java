// Stand-in for the host IDE's application: the Swing event thread, pooled threads and a unit-test mode setting.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Condition;

import javax.swing.SwingUtilities;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Application {
  private final ExecutorService myPool = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "ApplicationImpl pooled thread");
    thread.setDaemon(true);
    return thread;
  });
  private volatile boolean myUnitTestMode = Boolean.getBoolean("idea.is.unittest");

  public boolean isUnitTestMode() {
    return myUnitTestMode;
  }

  public void setUnitTestMode(boolean unitTestMode) {
    myUnitTestMode = unitTestMode;
  }

  public void assertReadAccessAllowed() {
  }

  public void invokeLater(Runnable runnable, Condition<?> expired) {
    SwingUtilities.invokeLater(() -> {
      if (!expired.value(null)) runnable.run();
    });
  }

  public Future<?> executeOnPooledThread(Runnable runnable) {
    return myPool.submit(runnable);
  }
}
