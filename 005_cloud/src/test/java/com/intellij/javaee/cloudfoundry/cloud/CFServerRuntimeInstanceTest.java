/*
 * Runs the V1 and V2 runtime instances against a CloudFoundryServer set up with one user, one
 * organization space and one mysql service. Tasks run through Runnable::run on the test thread, so
 * results are in when the calls return, and deploy log text collects in myLog.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;
import org.cloudfoundry.server.CloudFoundryServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class CFServerRuntimeInstanceTest {
  @TempDir Path myDir;
  private final CloudFoundryServer myServer = new CloudFoundryServer();
  private final StringBuilder myLog = new StringBuilder();

  CFServerRuntimeInstanceTest() throws IOException {
    // The server is set up per test instance, and stopServer stops it after each test.
    myServer.addUser("dev", "secret");
    myServer.addSpace("org", "staging");
    myServer.addService("db", "mysql");
  }

  @AfterEach
  void stopServer() {
    myServer.stop();
  }

  private static class Outcome implements ServerConnector.ConnectionCallback<CFDeploymentConfiguration>,
                                          ServerRuntimeInstance.DeploymentOperationCallback {
    /**
     * Starts as an error, so a callback that never fires fails the test; connected and succeeded
     * clear it.
     */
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

  /**
   * Fails the test unless connect reports success, then hands the runtime back.
   */
  private <R extends CFServerRuntimeInstanceBase<?>> R connected(R runtime) {
    Outcome outcome = new Outcome();
    runtime.connect(outcome);
    assertNull(outcome.myError);
    return runtime;
  }

  private CFServerConfiguration configuration(String password) {
    CFServerConfiguration configuration = new CFServerConfiguration();
    configuration.setUrl(myServer.getUrl());
    configuration.setUserName("dev");
    configuration.setPassword(password);
    configuration.setSpace("staging");
    return configuration;
  }

  private CFServerRuntimeInstanceV2 connectedV2() throws Exception {
    return connected(new CFServerRuntimeInstanceV2(configuration("secret"), new ServerTaskExecutor(Runnable::run), List.of()));
  }

  private String deploy(CFServerRuntimeInstanceBase<?> runtime, File file, String manifest) throws Exception {
    CFDeploymentConfiguration configuration = new CFDeploymentConfiguration();
    if (manifest != null) configuration.setManifestPath(Files.writeString(myDir.resolve("manifest.yml"), manifest).toString());
    Outcome outcome = new Outcome();
    // The source is named Orders Service.war, and the log manager's handler appends to myLog.
    runtime.deploy(new DeploymentTask<>(new DeploymentSource("Orders Service.war", file), configuration), () -> myLog::append, outcome);
    return outcome.myError;
  }

  private File appFile() throws IOException {
    // archive is 7 bytes, the size the upload log line reports.
    return Files.writeString(myDir.resolve("app.war"), "archive").toFile();
  }

  private static String apps(CFServerRuntimeInstanceBase<?> runtime) throws ServerRuntimeException {
    // Lists each app as name: status, which here matches the agent's state text such as STARTED,
    // 256M x 1 and the URL list.
    return runtime.getApplications().stream().map(app -> app.getApplicationName() + ": " + app.getStatus()).toList().toString();
  }

  @Test
  void connectsAndReportsRefusedLogin() throws Exception {
    connectedV2();
    // A successful login leaves one session open on the server.
    assertEquals(1, myServer.getSessionCount());
    Outcome outcome = new Outcome();
    new CFServerRuntimeInstanceV1(configuration("wrong"), new ServerTaskExecutor(Runnable::run), List.of()).connect(outcome);
    // A refused login's server message reaches the callback unchanged.
    assertEquals("Invalid user name or password", outcome.myError);
  }

  @Test
  void deploysUnderTheManifestOrTheFileName() throws Exception {
    CFServerRuntimeInstanceV2 runtime = connectedV2();
    // The manifest's 1G becomes 1024M, with two instances, under the name orders.
    assertNull(deploy(runtime, appFile(), "applications:\n- name: orders\n  memory: 1G\n  instances: 2\n"));
    assertTrue(myLog.toString().contains("Uploading app.war (7 bytes)"), myLog.toString());
    // Without a manifest the name orders-service comes from the source, and the server's defaults
    // give 256M x 1.
    assertNull(deploy(runtime, appFile(), null));
    // App URLs insert the app name right after the scheme of the server URL.
    String url = myServer.getUrl().replace("//", "//orders.");
    assertEquals("[orders: STARTED, 1024M x 2, [\"" + url + "\"], orders-service: STARTED, 256M x 1, [\"" + url.replace("orders", "orders-service") + "\"]]",
                 apps(runtime));
  }

  @Test
  void sourceWithoutFileFailsBeforeAnythingIsQueued() throws Exception {
    // The executor fails the test if used, so the missing file must be reported before any task is
    // queued.
    CFServerRuntimeInstanceV2 runtime = new CFServerRuntimeInstanceV2(configuration("secret"), new ServerTaskExecutor(command -> fail("queued")), List.of());
    assertEquals("Invalid deployment source: Orders Service.war", deploy(runtime, null, null));
  }

  @Test
  void invalidManifestFailsTheDeploy() throws Exception {
    CFServerRuntimeInstanceV2 runtime = connectedV2();
    assertEquals("Manifest manifest.yml has an invalid memory size: lots", deploy(runtime, appFile(), "applications:\n- name: orders\n  memory: lots\n"));
    // The failed deploy left no app behind.
    assertEquals("[]", apps(runtime));
  }

  @Test
  void settingsRangeFollowsServerLimits() throws Exception {
    CFServerRuntimeInstanceV2 runtime = connectedV2();
    // Memory doubles from 64 up to the server's limit; instances count up from 1.
    assertEquals(List.of(64, 128, 256, 512, 1024, 2048), runtime.getAppSettingsRange().getMemoryChoices());
    assertEquals(List.of(1, 2, 3, 4), runtime.getAppSettingsRange().getInstanceChoices());
  }

  @Test
  void v1BindsServicesToApps() throws Exception {
    CFServerRuntimeInstanceV1 runtime = connected(new CFServerRuntimeInstanceV1(configuration("secret"), new ServerTaskExecutor(Runnable::run), List.of()));
    assertNull(deploy(runtime, appFile(), null));
    assertEquals(Map.of("db", "mysql"), runtime.getServicesDomain().getServiceLabels());
    CFAppServicesDomain domain = runtime.getAppServicesDomain();
    // The returned map is the domain's own, so putting into it changes what is sent.
    domain.getAppServices().put("orders-service", List.of("db"));
    runtime.setAppServicesDomain(domain);
    // Reading back shows db bound to orders-service.
    assertEquals(Map.of("orders-service", List.of("db")), runtime.getAppServicesDomain().getAppServices());
  }

  @Test
  void v2ListsSpaces() throws Exception {
    // Space staging of organization org is listed as org/staging.
    assertEquals(List.of("org/staging"), connectedV2().getSpacesDomain().getItems());
  }

  @Test
  void disconnectLogsOut() throws Exception {
    CFServerRuntimeInstanceV2 runtime = connectedV2();
    runtime.disconnect();
    // Logout closes the server session, and later calls fail with ServerRuntimeException.
    assertEquals(0, myServer.getSessionCount());
    assertThrows(ServerRuntimeException.class, runtime::getSpacesDomain);
  }
}
