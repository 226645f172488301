/*
 * Deploys one task's source file through the agent: the deployment name and URLs come from the
 * constructor, memory and instances from the task's manifest, and agent messages go to the main
 * logging handler.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgent;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.runtime.log.LoggingHandler;

import java.util.List;

public class CFDeploymentRuntime {
  private final CFCloudAgent myAgent;
  private final String myDeploymentName;
  private final List<String> myAppUrls;
  private final DeploymentTask<CFDeploymentConfiguration> myTask;
  private final DeploymentLogManager myLogManager;

  public CFDeploymentRuntime(ServerTaskExecutor taskExecutor, CFCloudAgent agent, String deploymentName, List<String> appUrls,
                             DeploymentTask<CFDeploymentConfiguration> task, DeploymentLogManager logManager) {
    myAgent = agent;
    myDeploymentName = deploymentName;
    myAppUrls = appUrls;
    myTask = task;
    myLogManager = logManager;
  }

  public void deploy(ServerRuntimeInstance.DeploymentOperationCallback callback) {
    LoggingHandler loggingHandler = myLogManager.getMainLoggingHandler();
    CFManifest manifest = myTask.getConfiguration().getManifest();
    // Manifest values are null when absent, leaving them to the agent; each agent message is
    // printed with a trailing newline.
    myAgent.pushApplication(myDeploymentName, myTask.getSource().getFile(), myAppUrls, manifest.getMemory(), manifest.getInstances(),
                            message -> loggingHandler.print(message + "\n"));
    // Reached only when the push returns; an exception from the agent propagates and no callback
    // is invoked here.
    callback.succeeded();
  }
}
