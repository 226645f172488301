/*
 * Binds the shared runtime to the CFCloudAgentV2 interface, its implementation class and the
 * "CloudFoundrySrv2" specifics module. It adds one query for the agent's spaces domain, run on the
 * agent task executor.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentV2;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CFServerRuntimeInstanceV2 extends CFServerRuntimeInstanceBase<CFCloudAgentV2> {
  private static final String SPECIFICS_MODULE_NAME = "CloudFoundrySrv2";

  public CFServerRuntimeInstanceV2(CFServerConfiguration configuration,
                                   ServerTaskExecutor taskExecutor,
                                   @NotNull List<File> libraryFiles) throws Exception {
    super(configuration, taskExecutor, libraryFiles, SPECIFICS_MODULE_NAME, CFCloudAgentV2.class,
          "com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentV2Impl");
  }

  public CFSpacesDomain getSpacesDomain() throws ServerRuntimeException {
    // Blocks until the agent task executor returns the spaces domain from the agent.
    return getAgentTaskExecutor().execute(() -> getAgent().getSpacesDomain());
  }

}
