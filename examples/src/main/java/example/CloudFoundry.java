package example;

import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.cloud.CFDeploymentConfiguration;
import com.intellij.javaee.cloudfoundry.cloud.CFServerConfiguration;
import com.intellij.javaee.cloudfoundry.cloud.CFServerRuntimeInstanceBase;
import com.intellij.javaee.cloudfoundry.cloud.CFServerRuntimeInstanceV1;
import com.intellij.javaee.cloudfoundry.cloud.CFServerRuntimeInstanceV2;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.CloudApplicationRuntime;
import org.cloudfoundry.server.CloudFoundryServer;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// Plays the host: starts the Cloud Foundry server stand-in, connects, deploys the app file (with a manifest if given), prints what the server holds.
public class CloudFoundry {
  public static void main(String[] args) throws Exception {
    List<String> arguments = new ArrayList<>(List.of(args));
    boolean v1 = arguments.remove("--v1");
    String password = "secret";
    int passwordIndex = arguments.indexOf("--password");
    if (passwordIndex >= 0) {
      password = arguments.remove(passwordIndex + 1);
      arguments.remove(passwordIndex);
    }
    File appFile = new File(arguments.get(0));

    CloudFoundryServer server = new CloudFoundryServer();
    server.addUser("developer", "secret");
    server.addSpace("example-org", "development");
    server.addSpace("example-org", "production");
    server.addService("orders-db", "mysql");
    server.addService("sessions", "redis");
    ExecutorService executor = Executors.newSingleThreadExecutor();
    try {
      CFServerConfiguration configuration = new CFServerConfiguration();
      configuration.setUrl(System.getProperty("cloudfoundry.url", server.getUrl()));
      configuration.setUserName("developer");
      configuration.setPassword(password);
      configuration.setSpace("development");
      ServerTaskExecutor taskExecutor = new ServerTaskExecutor(executor);
      CFServerRuntimeInstanceBase<?> runtime = v1 ? new CFServerRuntimeInstanceV1(configuration, taskExecutor, List.of())
                                                  : new CFServerRuntimeInstanceV2(configuration, taskExecutor, List.of());
      Outcome connected = new Outcome();
      runtime.connect(connected);
      if (connected.get() != null) {
        System.out.println("Connect failed: " + connected.get());
        return;
      }
      System.out.println("Connected to " + configuration.getUrl() + " (" + (v1 ? "V1" : "V2, space development") + ")");

      CFDeploymentConfiguration deploymentConfiguration = new CFDeploymentConfiguration();
      deploymentConfiguration.setManifestPath(arguments.size() > 1 ? arguments.get(1) : null);
      DeploymentTask<CFDeploymentConfiguration> task = new DeploymentTask<>(new DeploymentSource(appFile.getName(), appFile), deploymentConfiguration);
      String name = runtime.getDeploymentName(task.getSource(), deploymentConfiguration);
      System.out.println("Deployment name: " + name);
      System.out.println("App URLs: " + configuration.getLocationAppUrls(task));
      Outcome deployed = new Outcome();
      runtime.deploy(task, () -> text -> System.out.print("  log: " + text), deployed);
      System.out.println(deployed.get() == null ? "Deployed" : "Deploy failed: " + deployed.get());

      for (CloudApplicationRuntime application : runtime.getApplications()) {
        System.out.println("Server app " + application.getApplicationName() + ": " + application.getStatus());
      }
      CFAppSettingsRange range = runtime.getAppSettingsRange();
      System.out.println("Memory choices (MB): " + range.getMemoryChoices() + ", instance choices: " + range.getInstanceChoices());
      if (runtime instanceof CFServerRuntimeInstanceV1 runtimeV1) {
        System.out.println("Services: " + runtimeV1.getServicesDomain().getServiceLabels());
        CFAppServicesDomain appServices = runtimeV1.getAppServicesDomain();
        if (deployed.get() == null) {
          appServices.getAppServices().put(name, new ArrayList<>(runtimeV1.getServicesDomain().getServiceLabels().keySet()));
          runtimeV1.setAppServicesDomain(appServices);
        }
        System.out.println("Services bound to apps: " + runtimeV1.getAppServicesDomain().getAppServices());
      }
      else {
        System.out.println("Spaces: " + ((CFServerRuntimeInstanceV2)runtime).getSpacesDomain().getItems());
      }
      runtime.disconnect();
      executor.shutdown();
      executor.awaitTermination(10, TimeUnit.SECONDS);
      System.out.println("Disconnected; sessions open on the server: " + server.getSessionCount());
    }
    finally {
      executor.shutdownNow();
      server.stop();
    }
  }

  private static class Outcome extends CompletableFuture<String>
    implements ServerConnector.ConnectionCallback<CFDeploymentConfiguration>, ServerRuntimeInstance.DeploymentOperationCallback {
    @Override
    public void connected(ServerRuntimeInstance<CFDeploymentConfiguration> instance) {
      complete(null);
    }

    @Override
    public void succeeded() {
      complete(null);
    }

    @Override
    public void errorOccurred(@NotNull String errorMessage) {
      complete(errorMessage);
    }
  }
}
