// Stand-in for the host IDE's PSI: a reference found in source.
package com.intellij.psi;

public interface PsiReference {
  PsiElement getElement();
}
