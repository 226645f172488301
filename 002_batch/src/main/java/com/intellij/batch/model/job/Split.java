/*
 * Split element, whose children are flows only.
 */
package com.intellij.batch.model.job;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Split extends Identified {
  @NotNull
  List<Flow> getFlows();
}
