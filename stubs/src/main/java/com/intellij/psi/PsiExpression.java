// Stand-in for the host IDE's Java PSI: an expression.
package com.intellij.psi;

public interface PsiExpression extends PsiElement {
}
