// Stand-in for the host's remote-server framework: what is deployed, e.g. an archive file.
package com.intellij.remoteServer.configuration.deployment;

import java.io.File;

public class DeploymentSource {
  private final String myPresentableName;
  private final File myFile;

  public DeploymentSource(String presentableName, File file) {
    myPresentableName = presentableName;
    myFile = file;
  }

  public File getFile() {
    return myFile;
  }

  public String getPresentableName() {
    return myPresentableName;
  }
}
