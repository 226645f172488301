// Stand-in for the host's remote-server framework: an application reported by a cloud agent.
package com.intellij.remoteServer.util;

import com.intellij.remoteServer.agent.util.CloudAgentBase;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;

public class CloudApplicationRuntimeImpl implements CloudApplicationRuntime {
  private final CloudRemoteApplication myApplication;

  /**
   * Ignores executor and agent, which the platform class keeps for application operations.
   */
  public CloudApplicationRuntimeImpl(ServerTaskExecutor taskExecutor, CloudAgentBase agent, CloudRemoteApplication application) {
    myApplication = application;
  }

  @Override
  public String getApplicationName() {
    return myApplication.getName();
  }

  @Override
  public String getStatus() {
    return myApplication.getState();
  }
}
