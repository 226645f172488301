/*
 * Maps app names to bound service names, returning the given map itself, so edits through the
 * getter change the domain.
 */
package com.intellij.javaee.cloudfoundry.agent.service;

import java.util.List;
import java.util.Map;

public class CFAppServicesDomain {
  private final Map<String, List<String>> myAppServices;

  public CFAppServicesDomain(Map<String, List<String>> appServices) {
    myAppServices = appServices;
  }

  public Map<String, List<String>> getAppServices() {
    return myAppServices;
  }
}
