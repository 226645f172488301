// Stand-in for the Spring plug-in's custom namespaces extension, registered as spring.customNamespaces.
package com.intellij.spring.dom;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;

import java.util.HashMap;
import java.util.Map;

public abstract class SpringCustomNamespaces {
  public static final ExtensionPointName<SpringCustomNamespaces> EP_NAME = ExtensionPointName.create("com.intellij.spring.customNamespaces");

  public abstract NamespacePolicies getNamespacePolicies();

  public abstract void registerExtensions(DomExtensionsRegistrar registrar);

  public static class NamespacePolicies {
    private final Map<String, String> myNamespaces = new HashMap<>();

    public NamespacePolicies add(String key, String namespace) {
      myNamespaces.put(key, namespace);
      return this;
    }

    public String getNamespace(String key) {
      return myNamespaces.get(key);
    }
  }
}
