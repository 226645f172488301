/*
 * Implements the job model on the generic DOM model. The merged file element and its set of config
 * files go to the base class, and getJob returns the merged model as the job root.
 */
package com.intellij.batch.model.impl;

import com.intellij.batch.model.BatchJobXmlModel;
import com.intellij.batch.model.job.Job;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.model.impl.DomModelImpl;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BatchJobXmlModelImpl extends DomModelImpl<Job> implements BatchJobXmlModel {
  public BatchJobXmlModelImpl(@NotNull Module module, @NotNull DomFileElement<Job> mergedModel, @NotNull Set<XmlFile> configFiles) {
    super(mergedModel, configFiles);
  }

  @NotNull
  @Override
  public Job getJob() {
    return getMergedModel();
  }
}
