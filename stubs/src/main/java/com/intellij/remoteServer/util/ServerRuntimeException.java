// Stand-in for the host's remote-server framework: a failed server operation.
package com.intellij.remoteServer.util;

public class ServerRuntimeException extends Exception {
  public ServerRuntimeException(String message) {
    super(message);
  }
}
