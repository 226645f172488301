/*
 * Stub interface for aspects, typed as a Java class stub of PsiAspect.
 */
package com.intellij.lang.aspectj.psi.stub;

import com.intellij.lang.aspectj.psi.PsiAspect;
import com.intellij.psi.impl.java.stubs.PsiClassStub;

public interface PsiAspectStub extends PsiClassStub<PsiAspect> {
}
