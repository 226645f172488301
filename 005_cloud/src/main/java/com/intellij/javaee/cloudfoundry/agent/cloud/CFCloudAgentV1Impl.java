/*
 * Agent variant without spaces: app paths take no query, and services and their app bindings
 * travel as JSON lists.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.javaee.cloudfoundry.agent.base.cloud.CFCloudAgentBase;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CFCloudAgentV1Impl extends CFCloudAgentBase implements CFCloudAgentV1 {
  @Override
  protected String getSpaceQuery() {
    return "";
  }

  @Override
  public CFServicesDomain getServicesDomain() {
    // The TreeMap keeps services sorted by name; a repeated name keeps the last label.
    Map<String, String> serviceLabels = new TreeMap<>();
    for (JsonElement element : request("GET", "/services", null).getAsJsonArray()) {
      serviceLabels.put(element.getAsJsonObject().get("name").getAsString(), element.getAsJsonObject().get("label").getAsString());
    }
    return new CFServicesDomain(serviceLabels);
  }

  @Override
  public CFAppServicesDomain getAppServicesDomain() {
    Map<String, List<String>> appServices = new TreeMap<>();
    for (JsonElement element : request("GET", "/apps", null).getAsJsonArray()) {
      JsonObject application = element.getAsJsonObject();
      List<String> services = new ArrayList<>();
      // Each app entry must carry a services array; its items are read as strings.
      application.getAsJsonArray("services").forEach(service -> services.add(service.getAsString()));
      appServices.put(application.get("name").getAsString(), services);
    }
    return new CFAppServicesDomain(appServices);
  }

  @Override
  public void setAppServicesDomain(CFAppServicesDomain domain) {
    // One PUT per application in the domain, each sending its whole service list as a JSON array,
    // so unchanged applications are sent again as well.
    domain.getAppServices().forEach((application, services) ->
      request("PUT", "/apps/" + encode(application) + "/services", GSON.toJsonTree(services)));
  }
}
