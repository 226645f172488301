/*
 * Shows batch Jobs as one level of a finder panel. getListItems gathers jobs from the module given
 * at construction or, when that is null, from every project module where batch is installed,
 * reading them from the job models kept by BatchXmlDomModelManager, and sorts them by id. Each row
 * shows the batch icon and the job id; selecting a job that has identified children opens a
 * BatchStepsPanel to the right, which gets this panel and its module. getData hands out the
 * selected job's XML element for navigation.
 */
package com.intellij.batch.view;

import com.intellij.batch.model.BatchJobXmlModel;
import com.intellij.batch.model.BatchXmlDomModelManager;
import com.intellij.batch.model.job.Job;
import com.intellij.batch.utils.BatchCommonUtils;
import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.util.containers.hash.HashSet;

import icons.BatchCoreIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BatchJobsRecursivePanel extends FinderRecursivePanel<Job> {

  /**
   * Null means the panel lists jobs of all modules with batch installed.
   */
  private final Module myModule;

  public BatchJobsRecursivePanel(@NotNull final FinderRecursivePanel parent, @Nullable Module module, DefaultActionGroup actions) {
    super(parent);
    this.myModule = module;
  }

  @Nullable
  @Override
  protected JComponent createRightComponent(Job value) {
    // Only jobs with at least one identified child, as hasChildren decides, get a steps panel;
    // others fall back to the default right component.
    if (hasChildren(value)) {
      return new BatchStepsPanel(this, getModule());
    }
    return super.createRightComponent(value);
  }

  private JComponent getJobDescriptorInfoPanel(final Job value) {
    final DocumentationManager documentationManager = DocumentationManager.getInstance(getProject());
    final DocumentationComponent documentationComponent = new DocumentationComponent(documentationManager);
    documentationManager.fetchDocInfo(value.getXmlElement(), documentationComponent);
    Disposer.register(BatchJobsRecursivePanel.this, documentationComponent);
    return documentationComponent;
  }

  @Nullable
  @Override
  protected Icon getItemIcon(Job value) {
    return BatchCoreIcons.Batch;
  }

  @Override
  @NotNull
  protected String getItemText(Job value) {
    // The id value is null when the job has no id, and the row then shows empty text.
    String text = value.getId().getStringValue();
    return text == null ? "" : text;
  }

  @NotNull
  protected Set<Job> getListItems(@NotNull Module module) {
    // A set, so a Job returned by several models of one module is listed once.
    final Set<Job> jobs = new HashSet<Job>();
    for (BatchJobXmlModel model : BatchXmlDomModelManager.getInstance(module.getProject()).getAllBatchJobModels(module)) {
      jobs.add(model.getJob());
    }
    return jobs;
  }

  @Nullable
  @Override
  public Object getData(@NonNls String dataId) {
    final Job selectedValue = getSelectedValue();
    // Only NAVIGATABLE with a selection is answered here, giving the job's XML element so
    // navigation lands on it in its file; other keys go to the superclass.
    if (CommonDataKeys.NAVIGATABLE.is(dataId) && selectedValue != null) {
      return selectedValue.getXmlElement();
    }
    return super.getData(dataId);
  }

  @NotNull
  protected List<Job> getListItems() {
    final List<Job> jobs = new ArrayList<Job>();
    if (myModule != null) {
      // Each module's jobs arrive as a set, but the list built across modules keeps repeats.
      jobs.addAll(getListItems(myModule));
    } else {
      for (Module module : ModuleManager.getInstance(getProject()).getModules()) {
        // Modules without batch installed contribute no jobs.
        if (!BatchCommonUtils.isBatchInstalled(module)) {
          continue;
        }
        jobs.addAll(getListItems(module));
      }
    }
    // Jobs are sorted by id string. A job without an id sorts before the jobs with one.
    Collections.sort(jobs, new Comparator<Job>() {
      @Override
      public int compare(Job o1, Job o2) {
        String s1 = o1.getId().getStringValue();
        String s2 = o2.getId().getStringValue();
        if (s1 != null && s2 != null) {
          return s1.compareTo(s2);
        }
        // For ids "b", null and "a": null against "a" gives -1, so the order becomes null, "a",
        // "b"; two null ids compare as 0.
        return s1 == null ? (s2 == null ? 0 : -1) : 1;
      }
    });
    return jobs;
  }

  @Override
  protected boolean hasChildren(Job value) {
    // True when getAllIdentified finds one or more elements in the job.
    return BatchCommonUtils.getAllIdentified(value).size() > 0;
  }

  /**
   * Null when the panel covers all modules; createRightComponent passes this value to
   * BatchStepsPanel.
   */
  public Module getModule() {
    return myModule;
  }
}
