// Stand-in for the host's remote-server framework: runs calls on a cloud agent, failures as ServerRuntimeException.
package com.intellij.remoteServer.util;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;

import java.util.function.Supplier;

public class AgentTaskExecutor implements CloudAgentErrorHandler {
  private static final Logger LOG = Logger.getInstance(AgentTaskExecutor.class.getName());

  public <T> T execute(Supplier<T> computation) throws ServerRuntimeException {
    try {
      return computation.get();
    }
    catch (RuntimeException e) {
      throw new ServerRuntimeException(e.getMessage());
    }
  }

  @Override
  public void onError(String message) {
    LOG.warn(message);
  }
}
