// Stand-in for the Spring plug-in's DOM: a <property> of a bean.
package com.intellij.spring.model.xml.beans;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

public interface SpringProperty extends SpringPropertyDefinition, DomElement {
  GenericAttributeValue<String> getName();

  Props getProps();
}
