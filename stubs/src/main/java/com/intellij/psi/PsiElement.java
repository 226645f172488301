// Stand-in for the host IDE's PSI element: a node of a parsed file.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface PsiElement {
  Project getProject();

  PsiElement getParent();

  PsiFile getContainingFile();

  String getText();

  default int getTextOffset() {
    return 0;
  }

  default boolean isValid() {
    return true;
  }

  default PsiElement getNavigationElement() {
    return this;
  }
}
