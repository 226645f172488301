// Stand-in for the Spring plug-in's DOM: a <bean> tag, typed by its class attribute.
package com.intellij.spring.model.xml.beans;

import com.intellij.psi.PsiClass;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

public interface SpringBean extends DomSpringBean {
  @Attribute("class")
  GenericAttributeValue<PsiClass> getClazz();

  List<SpringProperty> getProperties();
}
