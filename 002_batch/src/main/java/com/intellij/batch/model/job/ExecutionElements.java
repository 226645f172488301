/*
 * Shared shape of job and flow elements: each of the four child element kinds comes back as its
 * own list.
 */
package com.intellij.batch.model.job;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ExecutionElements extends Identified {
  @NotNull
  List<Step> getSteps();

  @NotNull
  List<Flow> getFlows();

  @NotNull
  List<Split> getSplits();

  @NotNull
  List<Decision> getDecisions();
}
