// Stand-in for the host's remote-server framework: what is deployed, e.g. an archive file.
package com.intellij.remoteServer.configuration.deployment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class DeploymentSource {
  private final String myPresentableName;
  private final File myFile;

  public DeploymentSource(@NotNull String presentableName, @Nullable File file) {
    myPresentableName = presentableName;
    myFile = file;
  }

  @Nullable
  public File getFile() {
    return myFile;
  }

  @NotNull
  public String getPresentableName() {
    return myPresentableName;
  }
}
