package com.intellij.lang.aspectj.psi;

import com.intellij.psi.PsiNamedElement;

/**
 * A member that an aspect declares on another class: {@code int Point.x;}, {@code void Point.move() {}},
 * {@code class Point.Helper {}}.
 */
public interface PsiInterTypeDeclaration extends PsiNamedElement {
    PsiInterTypeReference getInterTypeReference();
}
