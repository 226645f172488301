/*
 * Holds the given map from service name to service label and returns it uncopied.
 */
package com.intellij.javaee.cloudfoundry.agent.service;

import java.util.Map;

public class CFServicesDomain {
  private final Map<String, String> myServiceLabels;

  public CFServicesDomain(Map<String, String> serviceLabels) {
    myServiceLabels = serviceLabels;
  }

  public Map<String, String> getServiceLabels() {
    return myServiceLabels;
  }
}
