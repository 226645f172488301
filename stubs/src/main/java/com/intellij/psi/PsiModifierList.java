// Stand-in for the host IDE's Java PSI: the modifiers and annotations of a declaration.
package com.intellij.psi;

import com.intellij.lang.ASTNode;

public interface PsiModifierList {
  PsiAnnotation[] getAnnotations();

  boolean hasModifierProperty(String name);

  default ASTNode getNode() {
    return null;
  }

  default PsiAnnotation findAnnotation(String qualifiedName) {
    for (PsiAnnotation annotation : getAnnotations()) {
      if (qualifiedName.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }
}
