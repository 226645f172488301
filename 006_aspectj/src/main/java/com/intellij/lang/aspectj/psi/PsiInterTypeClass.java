/*
 * Combines a class with an inter-type declaration, which adds an inter-type reference accessor.
 */
package com.intellij.lang.aspectj.psi;

import com.intellij.psi.PsiClass;

public interface PsiInterTypeClass extends PsiClass, PsiInterTypeDeclaration {
}
