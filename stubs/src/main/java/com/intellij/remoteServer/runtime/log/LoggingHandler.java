// Stand-in for the host's remote-server framework: a log shown to the user.
package com.intellij.remoteServer.runtime.log;

public interface LoggingHandler {
  void print(String text);
}
