// Stand-in for the host IDE's PSI: a pointer to an element.
package com.intellij.psi;

public interface PsiElementRef<T extends PsiElement> {
  T getPsiElement();
}
