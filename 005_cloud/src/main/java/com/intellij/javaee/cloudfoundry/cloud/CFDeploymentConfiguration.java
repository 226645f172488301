/*
 * Stores an optional manifest path; each getManifest call reads it into a new CFManifest.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class CFDeploymentConfiguration {
  private String myManifestPath;

  public void setManifestPath(@Nullable String manifestPath) {
    myManifestPath = manifestPath;
  }

  @NotNull
  public CFManifest getManifest() {
    // No path gives an empty manifest, which validate accepts.
    return new CFManifest(myManifestPath == null ? null : new File(myManifestPath));
  }
}
