/*
 * Binds the shared runtime to the CFCloudAgentV1 interface, its implementation class and the
 * "CloudFoundrySrv" specifics module. It also exposes the agent's services domain and app services
 * domain, running each read or write on the agent task executor and waiting for it to finish.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentV1;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CFServerRuntimeInstanceV1 extends CFServerRuntimeInstanceBase<CFCloudAgentV1> {

  private static final String SPECIFICS_MODULE_NAME = "CloudFoundrySrv";

  public CFServerRuntimeInstanceV1(CFServerConfiguration configuration,
                                   ServerTaskExecutor taskExecutor,
                                   @NotNull List<File> libraryFiles) throws Exception {
    // The implementation class is given by name and passed to the superclass with the interface it
    // must match.
    super(configuration, taskExecutor, libraryFiles, SPECIFICS_MODULE_NAME, CFCloudAgentV1.class,
          "com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentV1Impl");
  }

  public CFServicesDomain getServicesDomain() throws ServerRuntimeException {
    return getAgentTaskExecutor().execute(() -> getAgent().getServicesDomain());
  }

  public CFAppServicesDomain getAppServicesDomain() throws ServerRuntimeException {
    return getAgentTaskExecutor().execute(() -> getAgent().getAppServicesDomain());
  }

  public void setAppServicesDomain(final CFAppServicesDomain domain) throws ServerRuntimeException {
    // execute expects a result, so the setter is wrapped in a lambda that returns null and the
    // value is dropped.
    getAgentTaskExecutor().execute(() -> {
      getAgent().setAppServicesDomain(domain);
      return null;
    });
  }


}
