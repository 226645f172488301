// Stand-in for the host's remote-server framework: where an agent reports errors that no call returns.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentErrorHandler {
  void onError(String message);
}
