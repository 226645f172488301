// Stand-in for the host's remote-server framework: runs calls on a cloud agent, failures as ServerRuntimeException.
package com.intellij.remoteServer.util;

import java.util.function.Supplier;

public class AgentTaskExecutor {
  public <T> T execute(Supplier<T> computation) throws ServerRuntimeException {
    try {
      return computation.get();
    }
    catch (RuntimeException e) {
      throw new ServerRuntimeException(e.getMessage());
    }
  }
}
