// Stand-in for the host IDE's Java PSI: the annotations of a declaration.
package com.intellij.psi;

public interface PsiModifierList {
  PsiAnnotation[] getAnnotations();

  default PsiAnnotation findAnnotation(String qualifiedName) {
    for (PsiAnnotation annotation : getAnnotations()) {
      if (qualifiedName.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }
}
