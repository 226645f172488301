/*
 * Agent variant that scopes app calls to the configured space and lists spaces as
 * organization/name strings.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.google.gson.JsonElement;
import com.intellij.javaee.cloudfoundry.agent.base.cloud.CFCloudAgentBase;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;

import java.util.ArrayList;
import java.util.List;

public class CFCloudAgentV2Impl extends CFCloudAgentBase implements CFCloudAgentV2 {
  @Override
  protected String getSpaceQuery() {
    // Relies on connect having stored the configuration; space my space goes out as
    // ?space=my%20space.
    return "?space=" + encode(getConfiguration().getSpace());
  }

  @Override
  public CFSpacesDomain getSpacesDomain() {
    List<String> organizationSpaces = new ArrayList<>();
    for (JsonElement element : request("GET", "/spaces", null).getAsJsonArray()) {
      // Organization org with space staging gives org/staging.
      organizationSpaces.add(element.getAsJsonObject().get("organization").getAsString() + "/" + element.getAsJsonObject().get("name").getAsString());
    }
    return new CFSpacesDomain(organizationSpaces);
  }
}
