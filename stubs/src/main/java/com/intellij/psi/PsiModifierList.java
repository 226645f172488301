// Stand-in for the host IDE's Java PSI: the modifiers and annotations of a declaration.
package com.intellij.psi;

public interface PsiModifierList extends PsiElement {
  boolean hasModifierProperty(String name);
}
