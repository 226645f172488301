// Stand-in for the host's remote-server framework: runs a server's tasks on the executor given.
package com.intellij.remoteServer.runtime;

import com.intellij.util.ThrowableRunnable;

import java.util.concurrent.Executor;

public class ServerTaskExecutor {
  private final Executor myExecutor;

  public ServerTaskExecutor(Executor executor) {
    myExecutor = executor;
  }

  public void submit(Runnable command) {
    myExecutor.execute(command);
  }

  public void submit(ThrowableRunnable<?> command, RemoteOperationCallback callback) {
    myExecutor.execute(() -> {
      try {
        command.run();
      }
      catch (Throwable t) {
        callback.errorOccurred(String.valueOf(t.getMessage()));
      }
    });
  }
}
