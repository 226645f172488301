/*
 * Base stub that keeps a name, a qualified name and one flag byte, all fixed at construction. A
 * static helper packs three booleans into that byte.
 */
package com.intellij.lang.aspectj.psi.stub.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.*;
import com.intellij.psi.tree.IElementType;

public abstract class StubBaseWithFlags<T extends PsiElement> extends StubBase<T> {
    private final String myName;
    private final String myQualifiedName;
    private final byte myFlags;

    protected StubBaseWithFlags(StubElement parent, IElementType type, String name, String qualifiedName, byte flags) {
        super(parent, type);
        myName = name;
        myQualifiedName = qualifiedName;
        myFlags = flags;
    }

    public String getName() {
        return myName;
    }

    public String getQualifiedName() {
        return myQualifiedName;
    }

    /**
     * Value 1 marks deprecated by comment, 2 a deprecated annotation and 4 a doc comment. For
     * example, (true, false, true) packs to 1 | 4 = 5.
     */
    public static byte pack(boolean isDeprecatedByComment, boolean hasDeprecatedAnnotation, boolean hasDocComment) {
        return (byte) ((isDeprecatedByComment ? 1 : 0) | (hasDeprecatedAnnotation ? 2 : 0) | (hasDocComment ? 4 : 0));
    }

    public byte getFlags() {
        return myFlags;
    }
}
