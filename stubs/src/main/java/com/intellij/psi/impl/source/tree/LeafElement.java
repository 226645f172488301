// Stand-in for the host IDE's AST leaf: one token.
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.PsiIdentifierImpl;
import com.intellij.psi.tree.IElementType;

/**
 * Extends CompositeElement, unlike the platform's LeafElement, which is no composite node.
 */
public class LeafElement extends CompositeElement {
  private final String myText;

  public LeafElement(IElementType type, String text) {
    super(type);
    myText = text;
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public ASTNode findLeafElementAt(int offset) {
    return this;
  }

  @Override
  protected PsiElement createPsi() {
    return getElementType() == JavaTokenType.IDENTIFIER ? new PsiIdentifierImpl(this) : new ASTWrapperPsiElement(this);
  }
}
