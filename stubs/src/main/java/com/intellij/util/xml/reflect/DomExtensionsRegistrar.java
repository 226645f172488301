// Stand-in for the host IDE's DOM extensions: the DOM class of each custom namespace tag.
package com.intellij.util.xml.reflect;

import com.intellij.spring.dom.SpringCustomNamespaces;

import java.util.HashMap;
import java.util.Map;

public class DomExtensionsRegistrar {
  private final Map<String, Class<?>> myExtensions = new HashMap<>();
  private SpringCustomNamespaces.NamespacePolicies myPolicies;

  public void setNamespacePolicies(SpringCustomNamespaces.NamespacePolicies policies) {
    myPolicies = policies;
  }

  public void registerChildExtension(String namespaceKey, String tagName, Class<?> domClass) {
    myExtensions.put(myPolicies.get(namespaceKey) + " " + tagName, domClass);
  }

  public Class<?> getExtension(String namespace, String tagName) {
    return myExtensions.get(namespace + " " + tagName);
  }
}
