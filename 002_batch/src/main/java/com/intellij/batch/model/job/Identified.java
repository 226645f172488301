/*
 * Base for job elements with an id attribute; a missing attribute leaves getStringValue null.
 */
package com.intellij.batch.model.job;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface Identified extends DomElement {
  @NotNull
  GenericAttributeValue<String> getId();
}
