// Stand-in for the host IDE's Java PSI: a class member.
package com.intellij.psi;

public interface PsiMember extends PsiNamedElement, PsiModifierListOwner {
  PsiClass getContainingClass();
}
