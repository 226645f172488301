/*
 * Starts a local CloudFoundryServer with one user, two spaces and one service, then connects a V1
 * or V2 runtime instance to it. A single Outcome object receives both the connect and deploy
 * callbacks. After deploying it prints the server's apps and the memory and instance choices. V1
 * then binds services to apps, and V2 lists spaces. Finally it disconnects and prints the open
 * session count. The finally block stops the server even when connect fails.
 */
package example;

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
import org.cloudfoundry.server.CloudFoundryServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Plays the host: deploys the app file (and manifest) to the Cloud Foundry server stand-in, prints what it holds.
public class CloudFoundry {
  public static void main(String[] args) throws Exception {
    List<String> arguments = new ArrayList<>(List.of(args));
    // remove returns whether "--v1" was present and takes it out of the positional arguments.
    boolean v1 = arguments.remove("--v1");
    int passwordIndex = arguments.indexOf("--password");
    // The value is removed before the flag, so its index is still valid. For
    // ["app.war","--password","x"] the index is 1, "x" goes first, and then "--password", leaving
    // ["app.war"]. The default "secret" matches the registered user's password.
    String password = passwordIndex < 0 ? "secret" : arguments.remove(passwordIndex + 1);
    arguments.remove("--password");
    File appFile = new File(arguments.get(0));

    CloudFoundryServer server = new CloudFoundryServer();
    server.addUser("developer", "secret");
    server.addSpace("example-org", "development");
    server.addSpace("example-org", "production");
    server.addService("orders-db", "mysql");
    try {
      CFServerConfiguration configuration = new CFServerConfiguration();
      configuration.setUrl(server.getUrl());
      configuration.setUserName("developer");
      configuration.setPassword(password);
      configuration.setSpace("development");
      // Runnable::run executes submitted tasks on the calling thread, so the outcome can be read
      // right after connect and deploy.
      ServerTaskExecutor taskExecutor = new ServerTaskExecutor(Runnable::run);
      CFServerRuntimeInstanceBase<?> runtime = v1 ? new CFServerRuntimeInstanceV1(configuration, taskExecutor, List.of())
                                                  : new CFServerRuntimeInstanceV2(configuration, taskExecutor, List.of());
      Outcome outcome = new Outcome();
      runtime.connect(outcome);
      System.out.println("Connect: " + outcome.myResult);
      // Anything other than "done" is the connection error message; returning here still stops the
      // server.
      if (!outcome.myResult.equals("done")) return;

      CFDeploymentConfiguration deploymentConfiguration = new CFDeploymentConfiguration();
      // A second positional argument is taken as the manifest path; without it the path is null.
      deploymentConfiguration.setManifestPath(arguments.size() > 1 ? arguments.get(1) : null);
      var task = new DeploymentTask<>(new DeploymentSource(appFile.getName(), appFile), deploymentConfiguration);
      System.out.println("Deployment name: " + runtime.getDeploymentName(task.getSource(), deploymentConfiguration));
      System.out.println("App URLs: " + configuration.getLocationAppUrls(task));
      runtime.deploy(task, () -> System.out::print, outcome);
      // The same Outcome is reused, so myResult now holds the deploy result, overwriting the
      // connect result.
      System.out.println("Deploy: " + outcome.myResult);
      for (var application : runtime.getApplications()) {
        System.out.println("Server app " + application.getApplicationName() + ": " + application.getStatus());
      }
      var range = runtime.getAppSettingsRange();
      System.out.println("Memory choices (MB): " + range.getMemoryChoices() + ", instance choices: " + range.getInstanceChoices());
      if (runtime instanceof CFServerRuntimeInstanceV1 runtimeV1) {
        List<String> services = List.copyOf(runtimeV1.getServicesDomain().getServiceLabels().keySet());
        var appServices = runtimeV1.getAppServicesDomain();
        // Every app's bound list is replaced by all service labels, then the domain is written
        // back so the re-read shows the new bindings.
        appServices.getAppServices().replaceAll((application, bound) -> services);
        runtimeV1.setAppServicesDomain(appServices);
        System.out.println("Services bound to apps: " + runtimeV1.getAppServicesDomain().getAppServices());
      }
      else {
        System.out.println("Spaces: " + ((CFServerRuntimeInstanceV2)runtime).getSpacesDomain().getItems());
      }
      runtime.disconnect();
      // Shows whether disconnect closed the server session.
      System.out.println("Sessions open after disconnect: " + server.getSessionCount());
    }
    finally {
      server.stop();
    }
  }

  /**
   * myResult stays null until a callback fires; connected and succeeded set "done", and
   * errorOccurred stores the error text.
   */
  private static class Outcome implements ServerConnector.ConnectionCallback<CFDeploymentConfiguration>,
                                          ServerRuntimeInstance.DeploymentOperationCallback {
    private String myResult;

    @Override
    public void connected(ServerRuntimeInstance<CFDeploymentConfiguration> instance) {
      myResult = "done";
    }

    @Override
    public void succeeded() {
      myResult = "done";
    }

    @Override
    public void errorOccurred(String errorMessage) {
      myResult = errorMessage;
    }
  }
}
