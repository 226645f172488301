// Stand-in for the host IDE's Java PSI: a method parameter.
package com.intellij.psi;

public interface PsiParameter extends PsiNamedElement, PsiModifierListOwner {
  PsiType getType();

  PsiTypeElement getTypeElement();
}
