package com.intellij.lang.aspectj.psi.stub.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.*;
import com.intellij.psi.tree.IElementType;

public abstract class StubBaseWithFlags<T extends PsiElement> extends StubBase<T> {
    private final byte myFlags;

    protected StubBaseWithFlags(StubElement parent, IElementType type, byte flags) {
        super(parent, type);
        myFlags = flags;
    }

    public static byte pack(boolean isDeprecatedByComment, boolean hasDeprecatedAnnotation, boolean hasDocComment) {
        return (byte) ((isDeprecatedByComment ? 1 : 0) | (hasDeprecatedAnnotation ? 2 : 0) | (hasDocComment ? 4 : 0));
    }

    public byte getFlags() {
        return myFlags;
    }
}
