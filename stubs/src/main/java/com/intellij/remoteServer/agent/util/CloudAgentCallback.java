// Stand-in for the host's remote-server framework: the outcome of an agent's connect.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentCallback {
  void connected();

  void errorOccurred(String message);
}
