// Stand-in for the host IDE's stub of a Java class.
package com.intellij.psi.impl.java.stubs.impl;

import com.intellij.psi.PsiClass;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.stubs.*;

public class PsiClassStubImpl extends StubBase<PsiClass> implements PsiClassStub<PsiClass> {
  private final String myName;
  private final String myQualifiedName;

  public PsiClassStubImpl(StubElement<?> parent, String name, String qualifiedName) {
    // Type fixed to CLASS here; IntelliJ's constructor takes it as argument.
    super(parent, JavaElementType.CLASS);
    myName = name;
    myQualifiedName = qualifiedName;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getQualifiedName() {
    return myQualifiedName;
  }
}
