// Stand-in for the host IDE's Java PSI: a method or constructor.
package com.intellij.psi;

public interface PsiMethod extends PsiMember {
  PsiMethod[] EMPTY_ARRAY = new PsiMethod[0];

  PsiParameter[] getParameters();

  PsiType getReturnType();

  boolean isConstructor();

  PsiTypeParameter[] getTypeParameters();

  PsiIdentifier getNameIdentifier();

  PsiTypeElement getReturnTypeElement();

  default PsiParameterList getParameterList() {
    return this::getParameters;
  }

  default HierarchicalMethodSignature getHierarchicalMethodSignature() {
    return new HierarchicalMethodSignature(this);
  }
}
