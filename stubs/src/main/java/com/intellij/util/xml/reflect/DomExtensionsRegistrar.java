// Stand-in for the host IDE's DOM extensions: the DOM class of each custom namespace tag.
package com.intellij.util.xml.reflect;

import java.util.HashMap;
import java.util.Map;

public class DomExtensionsRegistrar {
  private final Map<String, Class<?>> myExtensions = new HashMap<>();
  private Map<String, String> myPolicies;

  public void setNamespacePolicies(Map<String, String> policies) {
    myPolicies = policies;
  }

  public void registerChildExtension(String namespaceKey, String tagName, Class<?> domClass) {
    myExtensions.put(myPolicies.get(namespaceKey) + " " + tagName, domClass);
  }

  public Class<?> getExtension(String namespace, String tagName) {
    return myExtensions.get(namespace + " " + tagName);
  }
}
