// Stand-in for the Spring plug-in's custom namespace registration: a namespace and the DOM beans of its tags.
package com.intellij.spring.dom;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.util.xml.impl.DomInvocationHandler;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;

import java.util.HashMap;
import java.util.List;

public abstract class SpringCustomNamespaces {
  public static final ExtensionPointName<SpringCustomNamespaces> EP_NAME = ExtensionPointName.create("com.intellij.spring.customNamespaces");

  public String getNamespace() {
    return null;
  }

  public List<Class<? extends CommonSpringBean>> getBeanClasses() {
    return List.of();
  }

  public NamespacePolicies getNamespacePolicies() {
    return new NamespacePolicies().add(getNamespace(), getNamespace());
  }

  public void registerExtensions(DomExtensionsRegistrar registrar) {
    for (Class<? extends CommonSpringBean> beanClass : getBeanClasses()) {
      registrar.registerChildExtension(getNamespace(), DomInvocationHandler.xmlName(beanClass.getSimpleName()), beanClass);
    }
  }

  public static class NamespacePolicies extends HashMap<String, String> {
    public NamespacePolicies add(String key, String namespace) {
      put(key, namespace);
      return this;
    }
  }
}
