// Stand-in for the host's remote-server framework: debug output of an agent.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentLogger {
  void debugEx(Exception e);

  void debug(String message);
}
