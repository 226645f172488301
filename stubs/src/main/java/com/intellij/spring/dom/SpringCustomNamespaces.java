// Stand-in for the Spring plug-in's custom namespace registration: a namespace and the DOM beans of its tags.
package com.intellij.spring.dom;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.spring.model.CommonSpringBean;

import java.util.List;

public abstract class SpringCustomNamespaces {
  public static final ExtensionPointName<SpringCustomNamespaces> EP_NAME = ExtensionPointName.create("com.intellij.spring.customNamespaces");

  public abstract String getNamespace();

  public abstract List<Class<? extends CommonSpringBean>> getBeanClasses();
}
