/*
 * First column of the batch finder view: it lists the project's modules that have the Batchlet
 * API, shows each one by name, and opens a job list for the selected module in the next column.
 */
package com.intellij.batch.view;

import com.intellij.batch.utils.BatchCommonUtils;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.ui.FinderRecursivePanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class BatchModulesRecursivePanel extends FinderRecursivePanel<Module> {

  public BatchModulesRecursivePanel(@NotNull Project project) {
    super(project, "BatchView");
  }

  @NotNull
  @Override
  protected List<Module> getListItems() {
    List<Module> modules = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
      if (BatchCommonUtils.isBatchInstalled(module)) {
        modules.add(module);
      }
    }
    return modules;
  }

  @NotNull
  @Override
  protected String getItemText(Module module) {
    return module.getName();
  }

  @Override
  protected boolean hasChildren(Module module) {
    // Every listed module is shown as expandable without checking for job files, so the next
    // column may be empty.
    return true;
  }

  @Override
  protected JComponent createRightComponent(Module module) {
    return new BatchJobsRecursivePanel(this, module, new DefaultActionGroup());
  }
}
