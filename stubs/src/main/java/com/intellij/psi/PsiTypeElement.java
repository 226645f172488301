// Stand-in for the host IDE's Java PSI: the place in source where a type is written.
package com.intellij.psi;

public interface PsiTypeElement extends PsiElement {
  PsiType getType();
}
