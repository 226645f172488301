/*
 * Stub for an inter-type class that carries a class name beside the inherited name and flags; its
 * stored qualified name is always null.
 */
package com.intellij.lang.aspectj.psi.stub.impl;

import com.intellij.lang.aspectj.parsing.AspectJElementType;
import com.intellij.lang.aspectj.psi.PsiInterTypeClass;
import com.intellij.lang.aspectj.psi.stub.PsiInterTypeClassStub;
import com.intellij.psi.stubs.StubElement;

public class PsiInterTypeClassStubImpl extends StubBaseWithFlags<PsiInterTypeClass> implements PsiInterTypeClassStub {
    /**
     * Kept apart from the name; note that the constructor takes className before name.
     */
    private final String myClassName;

    public PsiInterTypeClassStubImpl(StubElement parent, String className, String name, byte flags) {
        super(parent, AspectJElementType.INTER_TYPE_CLASS, name, null, flags);
        myClassName = className;
    }

    @Override
    public String getClassName() {
        return myClassName;
    }
}
