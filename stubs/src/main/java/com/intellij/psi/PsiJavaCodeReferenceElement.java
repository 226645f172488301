// Stand-in for the host IDE's Java PSI: a reference to a class in source.
package com.intellij.psi;

public interface PsiJavaCodeReferenceElement extends PsiElement {
  PsiElement resolve();

  PsiElement getReferenceNameElement();
}
