/*
 * Operations a deployment agent offers: connect reports success or an error through the callback,
 * after which the settings range and push calls use that connection, and disconnect ends it.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.cloud.CFServerConfiguration;
import com.intellij.javaee.util.ILogger;
import com.intellij.remoteServer.agent.util.CloudAgentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.util.AgentTaskExecutor;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.List;

public interface CFCloudAgent {
  void connect(CFServerConfiguration configuration, CloudAgentCallback callback, CloudAgentLogger logger, AgentTaskExecutor agentTaskExecutor);

  void disconnect();

  CFAppSettingsRange getAppSettingsRange();

  /**
   * Null memory or instances leave those values to the server.
   */
  void pushApplication(String name, File file, List<String> urls, @Nullable Integer memory, @Nullable Integer instances, ILogger logger);
}
