/*
 * Agent that also reads the server's services and reads or writes each application's bound
 * services.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;

public interface CFCloudAgentV1 extends CFCloudAgent {
  CFServicesDomain getServicesDomain();

  CFAppServicesDomain getAppServicesDomain();

  void setAppServicesDomain(CFAppServicesDomain domain);
}
