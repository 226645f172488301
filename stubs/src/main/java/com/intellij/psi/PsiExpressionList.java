// Stand-in for the host IDE's Java PSI: the arguments of a call.
package com.intellij.psi;

public interface PsiExpressionList extends PsiElement {
  PsiExpression[] getExpressions();
}
