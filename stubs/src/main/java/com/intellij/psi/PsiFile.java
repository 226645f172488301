// Stand-in for the host IDE's PSI: a parsed file.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiNamedElement {
  VirtualFile getVirtualFile();

  @Override
  default PsiFile getContainingFile() {
    return this;
  }

  @Override
  default String getName() {
    return getVirtualFile().getName();
  }
}
