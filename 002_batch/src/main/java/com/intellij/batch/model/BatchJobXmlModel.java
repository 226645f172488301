/*
 * DOM model of one merged batch job file, giving typed access to its root job.
 */
package com.intellij.batch.model;

import com.intellij.batch.model.job.Job;
import com.intellij.util.xml.model.DomModel;

import org.jetbrains.annotations.NotNull;

public interface BatchJobXmlModel extends DomModel<Job> {
  @NotNull
  Job getJob();
}
