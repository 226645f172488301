// Stand-in for the host IDE's PSI file over a lazily parsed AST.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.*;
import com.intellij.psi.tree.*;

public class PsiFileImpl extends ASTWrapperPsiElement implements PsiFile {
  private final FileViewProvider myViewProvider;

  protected PsiFileImpl(IElementType elementType, FileViewProvider viewProvider) {
    super(((ILightStubFileElementType<?>)elementType).createNode(viewProvider.getContents()));
    myViewProvider = viewProvider;
    ((FileElement)getNode()).setPsi(this);
  }

  @Override
  public Project getProject() {
    return myViewProvider.getManager().getProject();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @Override
  public PsiElement findElementAt(int offset) {
    ASTNode leaf = ((CompositeElement)getNode()).findLeafElementAt(offset);
    return leaf == null ? null : leaf.getPsi();
  }
}
