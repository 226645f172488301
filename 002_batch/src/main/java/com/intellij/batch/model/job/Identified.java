package com.intellij.batch.model.job;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

/**
 * A job element that may carry an id: the job itself, a step, flow, split or decision.
 */
public interface Identified extends DomElement {
  @NotNull
  GenericAttributeValue<String> getId();
}
