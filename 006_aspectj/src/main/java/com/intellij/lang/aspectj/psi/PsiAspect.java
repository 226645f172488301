/*
 * Models an aspect as a class that also lists its inter-type declarations and reports being
 * privileged.
 */
package com.intellij.lang.aspectj.psi;

import com.intellij.psi.PsiClass;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PsiAspect extends PsiClass {
    @NotNull
    List<PsiInterTypeDeclaration> getInterTypeDeclarations();

    boolean isPrivileged();
}
