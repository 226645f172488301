/*
 * Drives a Cloud Foundry server through an agent that the superclass builds from the given library
 * files, the specifics jar and a named implementation class. connect hands the server
 * configuration to the agent and turns the agent's callback into the IDE's connection callback.
 * deploy checks the source, works out the deployment name and URLs on the calling thread, then
 * validates the manifest and starts a CFDeploymentRuntime on the task executor. Agent queries run
 * on the agent task executor, while deploy and disconnect are queued on the plain task executor.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.base.cloud.CFCloudAgentBase;
import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgent;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.oss.JavaeeBundle;
import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;
import com.intellij.javaee.util.ILogger;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.agent.util.CloudAgentBase;
import com.intellij.remoteServer.agent.util.CloudAgentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.CloudApplicationRuntime;
import com.intellij.remoteServer.util.CloudApplicationRuntimeImpl;
import com.intellij.remoteServer.util.CloudServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CFServerRuntimeInstanceBase<CA extends CFCloudAgent> extends CloudServerRuntimeInstance<CFDeploymentConfiguration, CA, CFServerConfiguration> {
  private static final Logger LOG = Logger.getInstance("#" + CFServerRuntimeInstanceBase.class.getName());
  /**
   * Path of the specifics jar, relative to where the superclass resolves it; each subclass pairs
   * it with its own module name.
   */
  private static final String SPECIFICS_JAR_PATH = "specifics/cloudFoundrySpecifics.jar";

  protected CFServerRuntimeInstanceBase(CFServerConfiguration configuration,
                                        ServerTaskExecutor taskExecutor,
                                        @NotNull List<File> libraryFiles, String specificsModuleName, Class<CA> cloudAgentInterface,
                                        String agentImplClassName) throws Exception {
    // Besides the library files, these three agent-side types are passed to the superclass with
    // the module name, jar path, agent interface and implementation class name.
    super(configuration, taskExecutor, libraryFiles, Arrays.asList(CFCloudAgentBase.class, ILogger.class, CloudListWrapper.class),
        specificsModuleName, SPECIFICS_JAR_PATH, cloudAgentInterface, agentImplClassName);
  }

  public void connect(final ServerConnector.ConnectionCallback<CFDeploymentConfiguration> callback) {
    final CFCloudAgent cloudAgent = getAgent();
    // Adapts the agent's callback: a successful connect reports this instance as the connected
    // runtime, and an error message is passed on unchanged. Agent debug output goes to LOG at
    // debug level only.
    cloudAgent.connect(getConfiguration(), new CloudAgentCallback() {
      @Override
      public void connected() {
        callback.connected(CFServerRuntimeInstanceBase.this);
      }

      @Override
      public void errorOccurred(String message) {
        callback.errorOccurred(message);
      }
    }, new CloudAgentLogger() {
      @Override
      public void debugEx(Exception e) {
        LOG.debug(e);
      }

      @Override
      public void debug(String message) {
        LOG.debug(message);
      }
    }, getAgentTaskExecutor());
  }

  @NotNull
  @Override
  public String getDeploymentName(@NotNull DeploymentSource source, CFDeploymentConfiguration deploymentConfiguration) {
    String manifestAppName = deploymentConfiguration.getManifest().getCurrentApplication();
    // The application named in the manifest wins; for example a manifest naming "shop" deploys as
    // "shop", while a null or empty name falls back to the name CFCloudLocation.NAME_PROVIDER
    // derives from the source.
    return StringUtil.isEmpty(manifestAppName) ? CFCloudLocation.NAME_PROVIDER.getDeploymentName(source) : manifestAppName;
  }

  @Override
  public void deploy(@NotNull final DeploymentTask<CFDeploymentConfiguration> task,
                     @NotNull final DeploymentLogManager logManager,
                     @NotNull final ServerRuntimeInstance.DeploymentOperationCallback callback) {
    DeploymentSource deploymentSource = task.getSource();
    File path = deploymentSource.getFile();

    // A source with no file cannot be deployed, so the error goes to the callback and nothing is
    // queued.
    if (path == null) {
      callback.errorOccurred(JavaeeBundle.getText("ServerInstance.invalid.deployment.source", deploymentSource.getPresentableName()));
      return;
    }

    // The name and URLs are computed here on the calling thread, before the task is queued, and
    // are captured by the lambda.
    final String deploymentName = getDeploymentName(deploymentSource, task.getConfiguration());

    final List<String> appUrls = getConfiguration().getLocationAppUrls(task);

    getTaskExecutor().submit(() -> {
      // Validation runs inside the queued task, so the deployment runtime is created only after
      // the manifest passes.
      task.getConfiguration().getManifest().validate();
      new CFDeploymentRuntime(getTaskExecutor(), getAgent(), deploymentName, appUrls, task, logManager).deploy(callback);
    }, callback);
  }

  @Override
  public void disconnect() {
    // Queued rather than run inline, so this call returns before the agent is disconnected.
    getTaskExecutor().submit(new Runnable() {
      @Override
      public void run() {
        getAgent().disconnect();
      }
    });
  }

  public CFAppSettingsRange getAppSettingsRange() throws ServerRuntimeException {
    // Blocks until the agent task executor returns the agent's settings range, wrapped in
    // CFAppSettingsRangeImpl.
    return getAgentTaskExecutor().execute(() -> new CFAppSettingsRangeImpl(getAgent().getAppSettingsRange()));
  }

  protected CloudApplicationRuntime createApplicationRuntime(CloudRemoteApplication application) {
    // The cast is needed because CloudApplicationRuntimeImpl takes a CloudAgentBase, while
    // getAgent is typed as CA.
    return new CloudApplicationRuntimeImpl(getTaskExecutor(), (CloudAgentBase)getAgent(), application);
  }
}
