// Stand-in for the host IDE's file AST root, parsed on first access.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.*;

import java.util.List;

public class FileElement extends CompositeElement {
  private final CharSequence myText;
  private boolean myParsed;
  private PsiElement myPsi;

  public FileElement(IElementType type, CharSequence text) {
    super(type);
    myText = text;
  }

  public void setPsi(PsiElement psi) {
    myPsi = psi;
  }

  @Override
  public PsiElement getPsi() {
    return myPsi;
  }

  @Override
  public String getText() {
    return myParsed ? super.getText() : myText.toString();
  }

  @Override
  protected List<CompositeElement> getChildList() {
    if (!myParsed) {
      ASTNode first = ((ILightStubFileElementType<?>)getElementType()).parseContents(this);
      myParsed = true;
      for (ASTNode node : first == null ? new ASTNode[0] : first.getTreeParent().getChildren(null)) rawAddChild(node);
    }
    return super.getChildList();
  }
}
