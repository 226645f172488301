// Stand-in for the host IDE's refactoring processor.
package com.intellij.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.usageView.UsageInfo;

public abstract class BaseRefactoringProcessor {
  protected final Project myProject;

  protected BaseRefactoringProcessor(Project project) {
    myProject = project;
  }

  /**
   * Ignored here; in the IDE, true shows the usages for preview before refactoring.
   */
  public void setPreviewUsages(boolean previewUsages) {
  }

  protected abstract UsageInfo[] findUsages();

  protected abstract void performRefactoring(UsageInfo[] usages);

  public void run() {
    performRefactoring(findUsages());
  }
}
