// Stand-in for the host IDE's Java PSI: a type parameter with its bounds.
package com.intellij.psi;

public interface PsiTypeParameter extends PsiClass {
  PsiClassType[] getExtendsListTypes();
}
