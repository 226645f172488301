/*
 * Implements a Java class for inter-type classes, built either from a tree node or from a stub.
 * Its qualified name is placed under the class it is declared into.
 */
package com.intellij.lang.aspectj.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.aspectj.parsing.AspectJElementType;
import com.intellij.lang.aspectj.psi.*;
import com.intellij.lang.aspectj.psi.stub.PsiInterTypeClassStub;
import com.intellij.psi.PsiClass;
import com.intellij.psi.impl.source.PsiClassImpl;

import org.jetbrains.annotations.NotNull;

public class PsiInterTypeClassImpl extends PsiClassImpl implements PsiInterTypeClass {
    public PsiInterTypeClassImpl(@NotNull ASTNode node) {
        super(node);
    }

    public PsiInterTypeClassImpl(PsiInterTypeClassStub stub) {
        super(stub, AspectJElementType.INTER_TYPE_CLASS);
    }

    @Override
    public String getQualifiedName() {
        // For example, a target resolving to p.Point with the name Inner gives p.Point.Inner. An
        // unresolved target, or one without a qualified name, gives null.
        final PsiClass target = getInterTypeReference().getReferencedClass();
        return target != null && target.getQualifiedName() != null ? target.getQualifiedName() + '.' + getName() : null;
    }

    @Override
    public String toString() {
        return "PsiInterTypeClass:" + getName();
    }
}
