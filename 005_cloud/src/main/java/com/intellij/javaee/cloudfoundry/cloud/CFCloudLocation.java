/*
 * Turns a source's presentable name into a deployment name.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.remoteServer.util.CloudDeploymentNameProvider;

import java.util.Locale;

public class CFCloudLocation {
  public static final CloudDeploymentNameProvider NAME_PROVIDER = source -> {
    String name = source.getPresentableName();
    int dot = name.lastIndexOf('.');
    // Orders Service.war gives orders-service: the last extension goes unless its dot comes first,
    // then the name is lowercased and each run of other characters becomes one dash.
    return (dot > 0 ? name.substring(0, dot) : name).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9-]+", "-");
  };
}
