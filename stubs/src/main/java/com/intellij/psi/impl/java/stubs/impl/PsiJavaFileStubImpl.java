// Stand-in for the host IDE's Java file stub.
package com.intellij.psi.impl.java.stubs.impl;

import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.impl.java.stubs.PsiJavaFileStub;
import com.intellij.psi.stubs.StubBase;

public class PsiJavaFileStubImpl extends StubBase<PsiJavaFile> implements PsiJavaFileStub {
  private final String myPackageName;

  public PsiJavaFileStubImpl(String packageName) {
    // Null element type, unlike IntelliJ's Java file stub.
    super(null, null);
    myPackageName = packageName;
  }

  @Override
  public String getPackageName() {
    return myPackageName;
  }
}
