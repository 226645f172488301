// Stand-in for the host's remote-server framework: a cloud server driven through an agent loaded by its class name.
package com.intellij.remoteServer.util;

import com.intellij.remoteServer.agent.util.CloudAgentBase;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

import java.io.File;
import java.util.List;

public abstract class CloudServerRuntimeInstance<DC, AGENT, SC> extends ServerRuntimeInstance<DC> {
  private final SC myConfiguration;
  private final ServerTaskExecutor myTaskExecutor;
  private final AgentTaskExecutor myAgentTaskExecutor = new AgentTaskExecutor();
  private final AGENT myAgent;

  public CloudServerRuntimeInstance(SC configuration, ServerTaskExecutor taskExecutor, List<File> libraryFiles,
                                    List<Class<?>> agentTypes, String specificsModuleName, String specificsJarPath,
                                    Class<AGENT> agentInterface, String agentImplClassName) throws Exception {
    myConfiguration = configuration;
    myTaskExecutor = taskExecutor;
    // The agent class is loaded on this class loader through its no-argument constructor; the
    // library files, agent types and specifics jar are ignored, whereas the host uses them to
    // build a separate agent class loader.
    myAgent = agentInterface.cast(Class.forName(agentImplClassName).getDeclaredConstructor().newInstance());
  }

  public AGENT getAgent() {
    return myAgent;
  }

  public SC getConfiguration() {
    return myConfiguration;
  }

  public ServerTaskExecutor getTaskExecutor() {
    return myTaskExecutor;
  }

  public AgentTaskExecutor getAgentTaskExecutor() {
    return myAgentTaskExecutor;
  }

  public List<CloudApplicationRuntime> getApplications() throws ServerRuntimeException {
    return myAgentTaskExecutor.execute(() -> ((CloudAgentBase)myAgent).getApplications().stream().map(this::createApplicationRuntime).toList());
  }

  protected abstract CloudApplicationRuntime createApplicationRuntime(CloudRemoteApplication application);
}
