/*
 * Class stub for inter-type classes that also records a class name string.
 */
package com.intellij.lang.aspectj.psi.stub;

import com.intellij.lang.aspectj.psi.PsiInterTypeClass;
import com.intellij.psi.impl.java.stubs.PsiClassStub;

public interface PsiInterTypeClassStub extends PsiClassStub<PsiInterTypeClass> {
    String getClassName();
}
