// Stand-in for a Cloud Foundry server: in-memory HTTP + JSON on the loopback address, keeping users, apps, spaces and services.
package org.cloudfoundry.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class CloudFoundryServer {
  private static final int MEMORY_LIMIT = 2048;
  private static final int INSTANCE_LIMIT = 4;
  private final Gson myGson = new Gson();
  private final Map<String, String> myPasswords = new HashMap<>();
  private final Map<String, String> myTokens = new HashMap<>();
  private final Map<String, List<String>> mySpaces = new LinkedHashMap<>();
  private final Map<String, String> myServices = new TreeMap<>();
  private final Map<String, JsonObject> myApps = new TreeMap<>();
  private final HttpServer myServer;

  public CloudFoundryServer() throws IOException {
    InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("cloudfoundry.server.port", 0));
    myServer = HttpServer.create(address, 0);
    myServer.createContext("/", this::handle);
    myServer.start();
  }

  public String getUrl() {
    return "http://" + myServer.getAddress().getHostString() + ":" + myServer.getAddress().getPort();
  }

  public void stop() {
    myServer.stop(0);
  }

  public synchronized void addUser(String name, String password) {
    myPasswords.put(name, password);
  }

  public synchronized void addSpace(String organization, String space) {
    mySpaces.computeIfAbsent(organization, key -> new ArrayList<>()).add(space);
  }

  public synchronized void addService(String name, String label) {
    myServices.put(name, label);
  }

  public synchronized int getSessionCount() {
    return myTokens.size();
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    Object answer;
    try {
      String query = exchange.getRequestURI().getRawQuery();
      String space = query != null && query.startsWith("space=") ? URLDecoder.decode(query.substring(6), StandardCharsets.UTF_8) : "";
      String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("bearer ", "");
      byte[] body = exchange.getRequestBody().readAllBytes();
      answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(1).split("/"), space, token, body);
    }
    catch (Refusal refusal) {
      status = refusal.myStatus;
      answer = Map.of("description", refusal.getMessage());
    }
    catch (RuntimeException e) {
      status = 400;
      answer = Map.of("description", "Bad request: " + e);
    }
    byte[] bytes = myGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private Object answer(String method, String[] path, String space, String token, byte[] body) {
    if (method.equals("POST") && path[0].equals("login")) {
      JsonObject credentials = parse(body).getAsJsonObject();
      if (!credentials.get("password").getAsString().equals(myPasswords.get(credentials.get("username").getAsString()))) {
        throw new Refusal(401, "Invalid user name or password");
      }
      String newToken = UUID.randomUUID().toString();
      myTokens.put(newToken, credentials.get("username").getAsString());
      return Map.of("token", newToken);
    }
    if (!myTokens.containsKey(token)) throw new Refusal(401, "Not logged in");
    if (!space.isEmpty() && mySpaces.values().stream().noneMatch(spaces -> spaces.contains(space))) {
      throw new Refusal(404, "Unknown space " + space);
    }
    String route = method + " " + path[0] + (path.length > 2 ? "/" + path[2] : "");
    switch (route) {
      case "DELETE login":
        myTokens.remove(token);
        return Map.of();
      case "GET info":
        return Map.of("limits", Map.of("memory", MEMORY_LIMIT, "app_instances", INSTANCE_LIMIT));
      case "GET spaces":
        List<Map<String, String>> spaces = new ArrayList<>();
        mySpaces.forEach((organization, names) -> names.forEach(name -> spaces.add(Map.of("organization", organization, "name", name))));
        return spaces;
      case "GET services":
        List<Map<String, String>> services = new ArrayList<>();
        myServices.forEach((name, label) -> services.add(Map.of("name", name, "label", label)));
        return services;
      case "GET apps":
        return myApps.values().stream().filter(app -> app.get("space").getAsString().equals(space)).toList();
      case "PUT apps":
        return putApp(path[1], space, parse(body).getAsJsonObject());
    }
    JsonObject app = myApps.get(space + "/" + path[1]);
    if (app == null) throw new Refusal(404, "Unknown application " + path[1]);
    switch (route) {
      case "PUT apps/bits":
        app.addProperty("size", body.length);
        return app;
      case "PUT apps/services":
        for (JsonElement service : parse(body).getAsJsonArray()) {
          if (!myServices.containsKey(service.getAsString())) throw new Refusal(404, "Unknown service " + service.getAsString());
        }
        app.add("services", parse(body));
        return app;
      case "POST apps/start":
        if (!app.has("size")) throw new Refusal(400, "Application " + path[1] + " has no bits");
        app.addProperty("state", "STARTED");
        return app;
    }
    throw new Refusal(404, "Unknown request " + route);
  }

  private JsonObject putApp(String name, String space, JsonObject settings) {
    int memory = settings.has("memory") ? settings.get("memory").getAsInt() : 256;
    int instances = settings.has("instances") ? settings.get("instances").getAsInt() : 1;
    if (memory <= 0 || memory > MEMORY_LIMIT) throw new Refusal(400, "Memory " + memory + "M is out of the range 1M-" + MEMORY_LIMIT + "M");
    if (instances <= 0 || instances > INSTANCE_LIMIT) throw new Refusal(400, "Instances " + instances + " out of the range 1-" + INSTANCE_LIMIT);
    JsonObject app = myApps.computeIfAbsent(space + "/" + name, key -> new JsonObject());
    app.addProperty("name", name);
    app.addProperty("space", space);
    app.addProperty("memory", memory);
    app.addProperty("instances", instances);
    app.add("uris", settings.get("uris"));
    if (!app.has("services")) app.add("services", myGson.toJsonTree(List.of()));
    app.addProperty("state", "STOPPED");
    return app;
  }

  private static JsonElement parse(byte[] body) {
    return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
  }

  private static class Refusal extends RuntimeException {
    private final int myStatus;

    Refusal(int status, String message) {
      super(message);
      myStatus = status;
    }
  }
}
