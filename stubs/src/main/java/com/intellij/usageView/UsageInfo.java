// Stand-in for the host IDE's usage: an element a refactoring changes.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public class UsageInfo {
  private final PsiElement myElement;

  public UsageInfo(PsiElement element) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }
}
