// Stand-in for the host IDE's refactoring processor: finds the usages, then performs the refactoring on them.
package com.intellij.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.usageView.UsageInfo;

public abstract class BaseRefactoringProcessor {
  protected final Project myProject;
  private boolean myPreviewUsages;

  protected BaseRefactoringProcessor(Project project) {
    myProject = project;
  }

  public void setPreviewUsages(boolean previewUsages) {
    myPreviewUsages = previewUsages;
  }

  protected abstract UsageInfo[] findUsages();

  protected abstract void performRefactoring(UsageInfo[] usages);

  // There is no usage view here: a preview lists the usages before the refactoring goes on.
  public void run() {
    UsageInfo[] usages = findUsages();
    if (myPreviewUsages) for (UsageInfo usage : usages) System.out.println("usage: " + usage.getElement());
    performRefactoring(usages);
  }
}
