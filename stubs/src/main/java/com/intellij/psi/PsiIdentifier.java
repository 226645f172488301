// Stand-in for the host IDE's Java PSI: an identifier.
package com.intellij.psi;

public interface PsiIdentifier extends PsiElement {
}
