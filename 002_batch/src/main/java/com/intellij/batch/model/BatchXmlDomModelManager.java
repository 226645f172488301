/*
 * Project-level entry point for batch job models: getInstance fetches or creates the per-project
 * service, and the one factory built in its constructor answers every module query.
 */
package com.intellij.batch.model;

import com.intellij.batch.model.impl.BatchJobXmlModelFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BatchXmlDomModelManager {
  private final BatchJobXmlModelFactory myJobModelFactory;

  public BatchXmlDomModelManager(@NotNull Project project) {
    myJobModelFactory = new BatchJobXmlModelFactory(project);
  }

  public static BatchXmlDomModelManager getInstance(@NotNull Project project) {
    return project.getService(BatchXmlDomModelManager.class, BatchXmlDomModelManager::new);
  }

  @NotNull
  public List<BatchJobXmlModel> getAllBatchJobModels(@NotNull Module module) {
    return myJobModelFactory.getAllModels(module);
  }
}
