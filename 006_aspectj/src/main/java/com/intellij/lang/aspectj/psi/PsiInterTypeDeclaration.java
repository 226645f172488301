package com.intellij.lang.aspectj.psi;

import com.intellij.lang.aspectj.psi.util.AjPsiUtil;
import com.intellij.psi.PsiNamedElement;

public interface PsiInterTypeDeclaration extends PsiNamedElement {
    default PsiInterTypeReference getInterTypeReference() {
        return AjPsiUtil.getChildrenOfType(this, PsiInterTypeReference.class).get(0);
    }
}
