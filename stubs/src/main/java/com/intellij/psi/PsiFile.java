// Stand-in for the host IDE's PSI: a parsed file.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiNamedElement {
  VirtualFile getVirtualFile();

  /**
   * Always null unless overridden, whereas the IDE finds the leaf element at the offset.
   */
  default PsiElement findElementAt(int offset) {
    return null;
  }

  default ASTNode getNode() {
    return null;
  }

  @Override
  default PsiFile getContainingFile() {
    return this;
  }

  @Override
  default String getName() {
    return getVirtualFile().getName();
  }
}
