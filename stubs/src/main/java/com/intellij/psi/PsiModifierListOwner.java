// Stand-in for the host IDE's Java PSI: an element that can carry annotations.
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
  PsiModifierList getModifierList();
}
