// Stand-in for the host's remote-server framework: a connected server.
package com.intellij.remoteServer.runtime.deployment;

import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.RemoteOperationCallback;

public abstract class ServerRuntimeInstance<D> {
  public abstract void deploy(DeploymentTask<D> task, DeploymentLogManager logManager, DeploymentOperationCallback callback);

  public abstract String getDeploymentName(DeploymentSource source, D configuration);

  public abstract void disconnect();

  public interface DeploymentOperationCallback extends RemoteOperationCallback {
    void succeeded();
  }
}
