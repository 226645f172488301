// Stand-in for the host IDE's Java PSI: an annotation.
package com.intellij.psi;

public interface PsiAnnotation extends PsiElement {
  String getQualifiedName();
}
