/*
 * Exposes an inter-type target: its code reference, its resolved class if any, and its class name.
 */
package com.intellij.lang.aspectj.psi;

import com.intellij.psi.*;

import org.jetbrains.annotations.*;

public interface PsiInterTypeReference extends PsiElement {
    @NotNull
    PsiJavaCodeReferenceElement getReferenceElement();

    @Nullable
    PsiClass getReferencedClass();

    @NotNull
    String getReferencedClassName();
}
