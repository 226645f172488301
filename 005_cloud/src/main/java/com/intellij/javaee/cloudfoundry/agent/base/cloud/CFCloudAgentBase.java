/*
 * Speaks JSON over HTTP to the deployment server for the agents. connect stores the configuration
 * and logs in with its user name and password, keeping the returned token, which request then
 * sends in the Authorization header. Each call to request needs connect to have stored the
 * configuration first. Subclasses supply the space query appended to app paths.
 */
package com.intellij.javaee.cloudfoundry.agent.base.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgent;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRangeImpl;
import com.intellij.javaee.cloudfoundry.cloud.CFServerConfiguration;
import com.intellij.javaee.util.ILogger;
import com.intellij.remoteServer.agent.util.CloudAgentBase;
import com.intellij.remoteServer.agent.util.CloudAgentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.util.AgentTaskExecutor;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public abstract class CFCloudAgentBase implements CFCloudAgent, CloudAgentBase {
  protected static final Gson GSON = new Gson();
  private final HttpClient myClient = HttpClient.newHttpClient();
  private CFServerConfiguration myConfiguration;
  /**
   * Set by connect and cleared by disconnect; while null, requests carry no Authorization header.
   */
  private String myToken;

  @Override
  public void connect(CFServerConfiguration configuration, CloudAgentCallback callback, CloudAgentLogger logger,
                      AgentTaskExecutor agentTaskExecutor) {
    myConfiguration = configuration;
    JsonObject credentials = new JsonObject();
    credentials.addProperty("username", configuration.getUserName());
    credentials.addProperty("password", configuration.getPassword());
    try {
      // Any failure in request, including a refused login's server description, goes to the
      // callback instead; connected is signalled only once a token was read.
      myToken = request("POST", "/login", credentials).getAsJsonObject().get("token").getAsString();
    }
    catch (RuntimeException e) {
      callback.errorOccurred(e.getMessage());
      return;
    }
    callback.connected();
  }

  @Override
  public void disconnect() {
    // Sent while the token is still set, so the logout call still carries it.
    request("DELETE", "/login", null);
    myToken = null;
  }

  @Override
  public CFAppSettingsRange getAppSettingsRange() {
    JsonObject limits = request("GET", "/info", null).getAsJsonObject().getAsJsonObject("limits");
    List<Integer> memoryChoices = new ArrayList<>();
    // Sizes double from 64 while within the server's memory limit: 2048 gives 64, 128, 256, 512,
    // 1024, 2048, and a limit below 64 gives none.
    for (int memory = 64; memory <= limits.get("memory").getAsInt(); memory *= 2) {
      memoryChoices.add(memory);
    }
    // Instance choices run from 1 to the instance limit, so 4 gives 1 to 4 and 0 gives none.
    return new CFAppSettingsRangeImpl(memoryChoices, IntStream.rangeClosed(1, limits.get("app_instances").getAsInt()).boxed().toList());
  }

  @Override
  public List<CloudRemoteApplication> getApplications() {
    List<CloudRemoteApplication> applications = new ArrayList<>();
    for (JsonElement element : request("GET", "/apps" + getSpaceQuery(), null).getAsJsonArray()) {
      JsonObject application = element.getAsJsonObject();
      String name = application.get("name").getAsString();
      // Memory and uris keep their JSON text, so a state reads like STARTED, 1024M x 2, ["url"].
      String state = application.get("state").getAsString() + ", " + application.get("memory") + "M x " + application.get("instances") + ", " +
                     application.get("uris");
      applications.add(new CloudRemoteApplication() {
        @Override
        public String getName() {
          return name;
        }

        @Override
        public String getState() {
          return state;
        }
      });
    }
    return applications;
  }

  @Override
  public void pushApplication(String name, File file, List<String> urls, @Nullable Integer memory, @Nullable Integer instances,
                              ILogger logger) {
    // Encoded for a path segment: Orders Service becomes Orders%20Service.
    String path = "/apps/" + encode(name);
    JsonObject settings = new JsonObject();
    if (memory != null) settings.addProperty("memory", memory);
    if (instances != null) settings.addProperty("instances", instances);
    settings.add("uris", GSON.toJsonTree(urls));
    // Settings, upload and start go in this order; a failing call throws, so the later ones do not
    // run.
    request("PUT", path + getSpaceQuery(), settings);
    logger.info("Uploading " + file.getName() + " (" + file.length() + " bytes)");
    request("PUT", path + "/bits" + getSpaceQuery(), file);
    request("POST", path + "/start" + getSpaceQuery(), null);
    logger.info("Application " + name + " is started at " + String.join(", ", urls));
  }

  protected CFServerConfiguration getConfiguration() {
    return myConfiguration;
  }

  protected abstract String getSpaceQuery();

  protected static String encode(String text) {
    // URLEncoder writes a space as +, which a path would read literally, so it becomes %20.
    return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
  }

  protected JsonElement request(String method, String path, @Nullable Object body) {
    try {
      // A File is sent as its raw bytes, null sends no body, and any other object is sent as its
      // toString text, which for a Gson tree is JSON.
      HttpRequest.BodyPublisher publisher = body instanceof File file ? HttpRequest.BodyPublishers.ofFile(file.toPath())
                                            : body == null ? HttpRequest.BodyPublishers.noBody()
                                            : HttpRequest.BodyPublishers.ofString(body.toString());
      HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(myConfiguration.getUrl() + path)).method(method, publisher);
      if (myToken != null) request.header("Authorization", myToken);
      HttpResponse<String> response = myClient.send(request.build(), HttpResponse.BodyHandlers.ofString());
      JsonElement answer = JsonParser.parseString(response.body());
      // Every answer is parsed as JSON before the status is checked; an error answer's description
      // field becomes the exception message.
      if (response.statusCode() >= 400) {
        throw new IllegalStateException(answer.getAsJsonObject().get("description").getAsString());
      }
      return answer;
    }
    catch (IOException | InterruptedException e) {
      // Transport failures and interruption are rethrown naming the method and full URL.
      throw new IllegalStateException(method + " " + myConfiguration.getUrl() + path + " failed: " + e, e);
    }
  }
}
