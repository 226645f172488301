/*
 * Adds visit hooks for aspects and inter-type references; unless overridden, each falls back to
 * the generic visitElement.
 */
package com.intellij.lang.aspectj.psi;

import com.intellij.psi.PsiElementVisitor;

public abstract class AjElementVisitor extends PsiElementVisitor {
    public void visitAspect(PsiAspect aspect) {
        visitElement(aspect);
    }

    public void visitInterTypeReference(PsiInterTypeReference reference) {
        visitElement(reference);
    }
}
