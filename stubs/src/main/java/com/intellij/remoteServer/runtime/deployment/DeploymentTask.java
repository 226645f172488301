// Stand-in for the host's remote-server framework: a source to deploy with its configuration.
package com.intellij.remoteServer.runtime.deployment;

import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import org.jetbrains.annotations.NotNull;

public class DeploymentTask<D> {
  private final DeploymentSource mySource;
  private final D myConfiguration;

  public DeploymentTask(@NotNull DeploymentSource source, @NotNull D configuration) {
    mySource = source;
    myConfiguration = configuration;
  }

  @NotNull
  public DeploymentSource getSource() {
    return mySource;
  }

  @NotNull
  public D getConfiguration() {
    return myConfiguration;
  }
}
