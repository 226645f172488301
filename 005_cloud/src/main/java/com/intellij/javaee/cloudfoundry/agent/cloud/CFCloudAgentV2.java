/*
 * Agent that also lists the server's spaces.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;

public interface CFCloudAgentV2 extends CFCloudAgent {
  CFSpacesDomain getSpacesDomain();
}
