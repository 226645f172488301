// Stand-in for the host's remote-server framework: a source to deploy with its configuration.
package com.intellij.remoteServer.runtime.deployment;

import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

public class DeploymentTask<D> {
  private final DeploymentSource mySource;
  private final D myConfiguration;

  public DeploymentTask(DeploymentSource source, D configuration) {
    mySource = source;
    myConfiguration = configuration;
  }

  public DeploymentSource getSource() {
    return mySource;
  }

  public D getConfiguration() {
    return myConfiguration;
  }
}
