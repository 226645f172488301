// Stand-in for the host IDE's stub of a class.
package com.intellij.psi.impl.java.stubs;

import com.intellij.psi.PsiClass;
import com.intellij.psi.stubs.StubElement;

public interface PsiClassStub<T extends PsiClass> extends StubElement<T> {
  String getName();

  String getQualifiedName();
}
