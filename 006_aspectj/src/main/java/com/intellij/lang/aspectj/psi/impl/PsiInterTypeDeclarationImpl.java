/*
 * Wraps inter-type method and field nodes generically, taking the name from an identifier token.
 */
package com.intellij.lang.aspectj.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.aspectj.psi.*;
import com.intellij.psi.JavaTokenType;

import org.jetbrains.annotations.NotNull;

public class PsiInterTypeDeclarationImpl extends ASTWrapperPsiElement implements PsiInterTypeDeclaration {
    public PsiInterTypeDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public String getName() {
        // The first direct identifier is the member name, because the target sits inside the
        // nested inter-type reference and a named return type sits inside a type node. For
        // example, this gives x in int Point.x.
        final ASTNode name = getNode().findChildByType(JavaTokenType.IDENTIFIER);
        return name != null ? name.getText() : null;
    }

    @Override
    public String toString() {
        return "PsiInterTypeDeclaration:" + getName();
    }
}
