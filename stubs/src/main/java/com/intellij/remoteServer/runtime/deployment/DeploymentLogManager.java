// Stand-in for the host's remote-server framework: the logs of one deployment.
package com.intellij.remoteServer.runtime.deployment;

import com.intellij.remoteServer.runtime.log.LoggingHandler;

public interface DeploymentLogManager {
  LoggingHandler getMainLoggingHandler();
}
