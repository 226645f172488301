/*
 * Last column of the batch view: it lists every element with an id from the job selected in the
 * parent panel, in the order BatchCommonUtils gives, and shows each by its id; items have no
 * further column.
 */
package com.intellij.batch.view;

import com.intellij.batch.model.job.Identified;
import com.intellij.batch.model.job.Job;
import com.intellij.batch.utils.BatchCommonUtils;
import com.intellij.openapi.module.Module;
import com.intellij.ui.FinderRecursivePanel;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BatchStepsPanel extends FinderRecursivePanel<Identified> {
  public BatchStepsPanel(@NotNull FinderRecursivePanel<Job> parent, @Nullable Module module) {
    super(parent);
  }

  @NotNull
  @Override
  protected List<Identified> getListItems() {
    Job job = (Job)getParentPanel().getSelectedValue();
    // With no job selected above, the list is empty.
    return job == null ? Collections.emptyList() : BatchCommonUtils.getAllIdentified(job);
  }

  @NotNull
  @Override
  protected String getItemText(Identified value) {
    String text = value.getId().getStringValue();
    return text == null ? "" : text;
  }

  @Override
  protected boolean hasChildren(Identified value) {
    return false;
  }
}
