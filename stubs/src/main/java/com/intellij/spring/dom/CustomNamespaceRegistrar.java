// Stand-in for the Spring plug-in's registrar of a custom namespace's DOM classes.
package com.intellij.spring.dom;

import com.intellij.util.xml.reflect.DomExtensionsRegistrar;

public record CustomNamespaceRegistrar(DomExtensionsRegistrar registrar, String namespaceKey) {
  public static CustomNamespaceRegistrar create(DomExtensionsRegistrar registrar, String namespaceKey) {
    return new CustomNamespaceRegistrar(registrar, namespaceKey);
  }

  public CustomNamespaceRegistrar add(String tagName, Class<?> domClass) {
    registrar.registerChildExtension(namespaceKey, tagName, domClass);
    return this;
  }
}
