// Stand-in for the host IDE's stub of a Java file.
package com.intellij.psi.impl.java.stubs;

import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.stubs.StubElement;

public interface PsiJavaFileStub extends StubElement<PsiJavaFile> {
  String getPackageName();
}
