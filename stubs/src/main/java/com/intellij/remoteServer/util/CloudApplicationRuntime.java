// Stand-in for the host's remote-server framework: one deployed application in the host's list.
package com.intellij.remoteServer.util;

public interface CloudApplicationRuntime {
  String getApplicationName();

  String getStatus();
}
