// Stand-in for the Spring plug-in's DOM: a <prop key=…> entry, its text the value.
package com.intellij.spring.model.xml.beans;

import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

public interface Prop extends GenericDomValue<String> {
  GenericAttributeValue<String> getKey();
}
