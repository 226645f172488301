package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.CloudApplicationRuntime;
import com.intellij.remoteServer.util.ServerRuntimeException;
import org.cloudfoundry.server.CloudFoundryServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class CFServerRuntimeInstanceTest {
  @TempDir Path myDir;
  private CloudFoundryServer myServer;
  private final StringBuilder myLog = new StringBuilder();

  @BeforeEach
  void startServer() throws Exception {
    myServer = new CloudFoundryServer();
    myServer.addUser("dev", "secret");
    myServer.addSpace("org", "staging");
    myServer.addSpace("org", "live");
    myServer.addService("db", "mysql");
  }

  @AfterEach
  void stopServer() {
    myServer.stop();
  }

  private CFServerConfiguration configuration(String password) {
    CFServerConfiguration configuration = new CFServerConfiguration();
    configuration.setUrl(myServer.getUrl());
    configuration.setUserName("dev");
    configuration.setPassword(password);
    configuration.setSpace("staging");
    return configuration;
  }

  private static class Outcome implements ServerConnector.ConnectionCallback<CFDeploymentConfiguration>,
                                          ServerRuntimeInstance.DeploymentOperationCallback {
    private String myError = "no answer";

    @Override
    public void connected(ServerRuntimeInstance<CFDeploymentConfiguration> instance) {
      myError = null;
    }

    @Override
    public void succeeded() {
      myError = null;
    }

    @Override
    public void errorOccurred(String errorMessage) {
      myError = errorMessage;
    }
  }

  private static String connect(CFServerRuntimeInstanceBase<?> runtime) {
    Outcome outcome = new Outcome();
    runtime.connect(outcome);
    return outcome.myError;
  }

  private CFServerRuntimeInstanceV2 connectedV2() throws Exception {
    CFServerRuntimeInstanceV2 runtime = new CFServerRuntimeInstanceV2(configuration("secret"), new ServerTaskExecutor(Runnable::run), List.of());
    assertNull(connect(runtime));
    return runtime;
  }

  private String deploy(CFServerRuntimeInstanceBase<?> runtime, File file, String manifest) throws Exception {
    CFDeploymentConfiguration configuration = new CFDeploymentConfiguration();
    if (manifest != null) configuration.setManifestPath(Files.writeString(myDir.resolve("manifest.yml"), manifest).toString());
    Outcome outcome = new Outcome();
    runtime.deploy(new DeploymentTask<>(new DeploymentSource("Orders Service.war", file), configuration), () -> myLog::append, outcome);
    return outcome.myError;
  }

  private File appFile() throws Exception {
    return Files.writeString(myDir.resolve("Orders Service.war"), "archive").toFile();
  }

  private static String apps(CFServerRuntimeInstanceBase<?> runtime) throws ServerRuntimeException {
    return runtime.getApplications().stream().map(app -> app.getApplicationName() + ": " + app.getStatus()).toList().toString();
  }

  @Test
  void connectsAndReportsRefusedLoginOrMissingServer() throws Exception {
    connectedV2();
    assertEquals(1, myServer.getSessionCount());
    ServerTaskExecutor executor = new ServerTaskExecutor(Runnable::run);
    assertEquals("Invalid user name or password", connect(new CFServerRuntimeInstanceV1(configuration("wrong"), executor, List.of())));
    myServer.stop();
    assertTrue(connect(new CFServerRuntimeInstanceV1(configuration("secret"), executor, List.of())).contains("/login failed"));
  }

  @Test
  void deploysUnderTheManifestNameWithItsSettings() throws Exception {
    CFServerRuntimeInstanceV2 runtime = connectedV2();
    assertNull(deploy(runtime, appFile(), "applications:\n- name: orders\n  memory: 1G\n  instances: 2\n"));
    String url = myServer.getUrl().replace("//", "//orders.");
    assertEquals("[orders: STARTED, 1024M x 2, [\"" + url + "\"]]", apps(runtime));
    assertTrue(myLog.toString().contains("Uploading Orders Service.war (7 bytes)"), myLog.toString());
  }

  @Test
  void deploysUnderTheFileNameWithoutManifest() throws Exception {
    CFServerRuntimeInstanceV2 runtime = connectedV2();
    assertNull(deploy(runtime, appFile(), null));
    assertTrue(apps(runtime).startsWith("[orders-service: STARTED, 256M x 1"), apps(runtime));
  }

  @Test
  void sourceWithoutFileFailsBeforeAnythingIsQueued() throws Exception {
    CFServerRuntimeInstanceV2 runtime = new CFServerRuntimeInstanceV2(configuration("secret"), new ServerTaskExecutor(command -> fail("queued")), List.of());
    assertNull(connect(runtime));
    assertEquals("Invalid deployment source: Orders Service.war", deploy(runtime, null, null));
  }

  @Test
  void invalidManifestFailsTheDeploy() throws Exception {
    CFServerRuntimeInstanceV2 runtime = connectedV2();
    assertTrue(deploy(runtime, appFile(), "applications:\n- name: orders\n  instances: 0\n").contains("invalid instance count: 0"));
    assertTrue(deploy(runtime, appFile(), "applications: [name: orders").contains("cannot be read"));
    assertTrue(deploy(runtime, appFile(), "applications:\n- memory: 1G\n").contains("names no application"));
    assertEquals("[]", apps(runtime));
    assertEquals("Memory 4096M is out of the range 1M-2048M", deploy(runtime, appFile(), "applications:\n- name: big\n  memory: 4G\n"));
  }

  @Test
  void settingsRangeFollowsServerLimits() throws Exception {
    CFServerRuntimeInstanceV2 runtime = connectedV2();
    assertEquals(List.of(64, 128, 256, 512, 1024, 2048), runtime.getAppSettingsRange().getMemoryChoices());
    assertEquals(List.of(1, 2, 3, 4), runtime.getAppSettingsRange().getInstanceChoices());
  }

  @Test
  void v1BindsServicesToApps() throws Exception {
    CFServerRuntimeInstanceV1 runtime = new CFServerRuntimeInstanceV1(configuration("secret"), new ServerTaskExecutor(Runnable::run), List.of());
    assertNull(connect(runtime));
    assertNull(deploy(runtime, appFile(), null));
    assertEquals(Map.of("db", "mysql"), runtime.getServicesDomain().getServiceLabels());
    CFAppServicesDomain domain = runtime.getAppServicesDomain();
    assertEquals(Map.of("orders-service", List.of()), domain.getAppServices());
    domain.getAppServices().put("orders-service", List.of("db"));
    runtime.setAppServicesDomain(domain);
    assertEquals(Map.of("orders-service", List.of("db")), runtime.getAppServicesDomain().getAppServices());
    domain.getAppServices().put("orders-service", List.of("cache"));
    assertEquals("Unknown service cache", assertThrows(ServerRuntimeException.class, () -> runtime.setAppServicesDomain(domain)).getMessage());
  }

  @Test
  void v2ListsSpacesAndKeepsAppsInItsSpace() throws Exception {
    CFServerRuntimeInstanceV2 runtime = connectedV2();
    assertEquals(List.of("org/staging", "org/live"), runtime.getSpacesDomain().getItems());
    assertNull(deploy(runtime, appFile(), null));
    CFServerConfiguration live = configuration("secret");
    live.setSpace("live");
    CFServerRuntimeInstanceV2 liveRuntime = new CFServerRuntimeInstanceV2(live, new ServerTaskExecutor(Runnable::run), List.of());
    assertNull(connect(liveRuntime));
    assertEquals(List.of(), liveRuntime.getApplications().stream().map(CloudApplicationRuntime::getApplicationName).toList());
  }

  @Test
  void disconnectLogsOut() throws Exception {
    CFServerRuntimeInstanceV2 runtime = connectedV2();
    runtime.disconnect();
    assertEquals(0, myServer.getSessionCount());
    assertThrows(ServerRuntimeException.class, runtime::getSpacesDomain);
  }
}
