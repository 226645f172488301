// Stand-in for the host's remote-server framework: an application deployed on a cloud.
package com.intellij.remoteServer.agent.util;

public interface CloudRemoteApplication {
  String getName();

  String getState();
}
