package com.intellij.lang.aspectj.psi;

import com.intellij.psi.PsiNamedElement;

public interface PsiInterTypeDeclaration extends PsiNamedElement {
    PsiInterTypeReference getInterTypeReference();
}
