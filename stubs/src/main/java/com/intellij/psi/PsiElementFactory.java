// Stand-in for the host IDE's Java PSI factory: the type of a class.
package com.intellij.psi;

public interface PsiElementFactory {
  PsiClassType createType(PsiClass aClass);
}
