/*
 * Wraps the organization/space names built by the V2 agent in a CloudListWrapper.
 */
package com.intellij.javaee.cloudfoundry.agent.wrappers;

import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;

import java.util.List;

public class CFSpacesDomain extends CloudListWrapper<String> {
  public CFSpacesDomain(List<String> organizationSpaces) {
    super(organizationSpaces);
  }
}
