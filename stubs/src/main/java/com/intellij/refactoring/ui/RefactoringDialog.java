// Stand-in for the host IDE's refactoring dialog; without a display OK is taken at once.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.refactoring.BaseRefactoringProcessor;

import java.awt.GraphicsEnvironment;
import javax.swing.*;

public abstract class RefactoringDialog {
  private String myTitle;
  private JComponent myCenterPanel;

  protected RefactoringDialog(Project project, boolean canRefactor) {
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  protected abstract JComponent createCenterPanel();

  protected abstract void doAction();

  /**
   * Always false in this stub, while the IDE's refactoring dialog reports the state of its
   * preview-usages option.
   */
  public boolean isPreviewUsages() {
    return false;
  }

  public void show() {
    if (GraphicsEnvironment.isHeadless() ||
        JOptionPane.showConfirmDialog(null, myCenterPanel, myTitle, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
      doAction();
    }
  }

  protected void invokeRefactoring(BaseRefactoringProcessor processor) {
    processor.run();
  }
}
