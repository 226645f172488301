/*
 * Backs the batch-artifacts model with the generic DOM model, giving it the merged file element
 * and the XML files it was merged from.
 */
package com.intellij.batch.model.impl;

import com.intellij.batch.model.BatchXmlModel;
import com.intellij.batch.model.batch.BatchArtifacts;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.model.impl.DomModelImpl;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BatchXmlModelImpl extends DomModelImpl<BatchArtifacts> implements BatchXmlModel {
  public BatchXmlModelImpl(@NotNull Module module, @NotNull DomFileElement<BatchArtifacts> mergedModel, @NotNull Set<XmlFile> configFiles) {
    super(mergedModel, configFiles);
  }
}
