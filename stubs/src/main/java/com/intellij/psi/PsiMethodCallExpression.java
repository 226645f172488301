// Stand-in for the host IDE's Java PSI: a method call.
package com.intellij.psi;

public interface PsiMethodCallExpression extends PsiExpression {
  PsiExpressionList getArgumentList();
}
