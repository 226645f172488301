// Stand-in for the host IDE's Java PSI: a type as written in source.
package com.intellij.psi;

public interface PsiTypeElement extends PsiElement {
  PsiType getType();

  PsiJavaCodeReferenceElement getInnermostComponentReferenceElement();
}
