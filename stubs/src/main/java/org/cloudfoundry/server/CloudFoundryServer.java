// Stand-in for a Cloud Foundry server: in-memory HTTP + JSON on the loopback address, keeping users, apps, spaces and services.
package org.cloudfoundry.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class CloudFoundryServer {
  private final Map<String, String> myPasswords = new HashMap<>();
  private final Set<String> myTokens = new HashSet<>();
  private final List<Map<String, String>> mySpaces = new ArrayList<>();
  private final List<Map<String, String>> myServices = new ArrayList<>();
  private final Map<String, JsonObject> myApps = new TreeMap<>();
  private final HttpServer myServer;

  public CloudFoundryServer() throws IOException {
    myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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
    mySpaces.add(Map.of("organization", organization, "name", space));
  }

  public synchronized void addService(String name, String label) {
    myServices.add(Map.of("name", name, "label", label));
  }

  public synchronized int getSessionCount() {
    return myTokens.size();
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    Object answer;
    try {
      answer = answer(exchange);
    }
    catch (RuntimeException e) {
      // Every failure answers 400 here, including a bad login, a missing token or an unknown app
      // or route, while a real Cloud Foundry API answers 401 for authentication errors and 404 for
      // unknown resources.
      status = 400;
      answer = Map.of("description", String.valueOf(e.getMessage()));
    }
    byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private Object answer(HttpExchange exchange) throws IOException {
    String query = exchange.getRequestURI().getQuery();
    String space = query == null ? "" : query.substring("space=".length());
    // The whole Authorization header is taken as the token, with no bearer scheme as a real Cloud
    // Foundry API expects.
    String token = exchange.getRequestHeaders().getFirst("Authorization");
    String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
    byte[] body = exchange.getRequestBody().readAllBytes();
    String route = exchange.getRequestMethod() + " " + path[0] + (path.length > 2 ? "/" + path[2] : "");
    if (route.equals("POST login")) {
      JsonObject credentials = parse(body).getAsJsonObject();
      if (!credentials.get("password").getAsString().equals(myPasswords.get(credentials.get("username").getAsString()))) {
        throw new IllegalStateException("Invalid user name or password");
      }
      String newToken = UUID.randomUUID().toString();
      myTokens.add(newToken);
      return Map.of("token", newToken);
    }
    if (!myTokens.contains(token)) throw new IllegalStateException("Not logged in");
    JsonObject app = path.length > 1 ? myApps.get(space + "/" + path[1]) : null;
    switch (route) {
      case "DELETE login":
        myTokens.remove(token);
        return Map.of();
      case "GET info":
        return Map.of("limits", Map.of("memory", 2048, "app_instances", 4));
      case "GET spaces":
        return mySpaces;
      case "GET services":
        return myServices;
      case "GET apps":
        return myApps.values().stream().filter(application -> application.get("space").getAsString().equals(space)).toList();
      case "PUT apps":
        app = parse(body).getAsJsonObject();
        app.addProperty("name", path[1]);
        app.addProperty("space", space);
        if (!app.has("memory")) app.addProperty("memory", 256);
        if (!app.has("instances")) app.addProperty("instances", 1);
        app.add("services", new JsonArray());
        app.addProperty("state", "STOPPED");
        myApps.put(space + "/" + path[1], app);
        return app;
      case "PUT apps/bits":
        app.addProperty("size", body.length);
        return app;
      case "PUT apps/services":
        app.add("services", parse(body));
        return app;
      case "POST apps/start":
        app.addProperty("state", "STARTED");
        return app;
    }
    throw new IllegalStateException("Unknown request " + route);
  }

  private static JsonElement parse(byte[] body) {
    return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
  }
}
