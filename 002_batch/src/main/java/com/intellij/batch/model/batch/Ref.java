/*
 * Artifact reference element; getClazz reads the XML class attribute, as the test's shop.Reader
 * value shows.
 */
package com.intellij.batch.model.batch;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface Ref extends DomElement {
  @NotNull
  GenericAttributeValue<String> getId();

  @NotNull
  @Attribute("class")
  GenericAttributeValue<String> getClazz();
}
