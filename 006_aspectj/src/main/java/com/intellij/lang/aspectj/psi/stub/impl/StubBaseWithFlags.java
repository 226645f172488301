package com.intellij.lang.aspectj.psi.stub.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.*;
import com.intellij.psi.tree.IElementType;

public abstract class StubBaseWithFlags<T extends PsiElement> extends StubBase<T> {
    private static final int DEPRECATED_BY_COMMENT = 1;
    private static final int DEPRECATED_ANNOTATION = 2;
    private static final int DOC_COMMENT = 4;

    private final byte myFlags;

    protected StubBaseWithFlags(StubElement parent, IElementType type, byte flags) {
        super(parent, type);
        myFlags = flags;
    }

    public static byte pack(boolean isDeprecatedByComment, boolean hasDeprecatedAnnotation, boolean hasDocComment) {
        return (byte) ((isDeprecatedByComment ? DEPRECATED_BY_COMMENT : 0) |
                       (hasDeprecatedAnnotation ? DEPRECATED_ANNOTATION : 0) |
                       (hasDocComment ? DOC_COMMENT : 0));
    }

    public byte getFlags() {
        return myFlags;
    }
}
