/*
 * Gives a named element an inter-type reference found among its direct children; the result is
 * null when there is none.
 */
package com.intellij.lang.aspectj.psi;

import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;

public interface PsiInterTypeDeclaration extends PsiNamedElement {
    default PsiInterTypeReference getInterTypeReference() {
        return PsiTreeUtil.getChildOfType(this, PsiInterTypeReference.class);
    }
}
