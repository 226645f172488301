/*
 * Stub for an aspect, tagged with the ASPECT element type, that stores a name, a qualified name
 * and a packed flag byte.
 */
package com.intellij.lang.aspectj.psi.stub.impl;

import com.intellij.lang.aspectj.parsing.AspectJElementType;
import com.intellij.lang.aspectj.psi.PsiAspect;
import com.intellij.lang.aspectj.psi.stub.PsiAspectStub;
import com.intellij.psi.stubs.StubElement;

public class PsiAspectStubImpl extends StubBaseWithFlags<PsiAspect> implements PsiAspectStub {
    public PsiAspectStubImpl(StubElement parent, String name, String qualifiedName, byte flags) {
        super(parent, AspectJElementType.ASPECT, name, qualifiedName, flags);
    }
}
