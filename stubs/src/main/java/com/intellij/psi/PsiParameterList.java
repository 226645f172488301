// Stand-in for the host IDE's Java PSI: the parameter list of a method.
package com.intellij.psi;

public interface PsiParameterList {
  PsiParameter[] getParameters();
}
