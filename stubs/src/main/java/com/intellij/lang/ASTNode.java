// Stand-in for the host IDE's AST node.
package com.intellij.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.*;

public interface ASTNode {
  IElementType getElementType();

  String getText();

  int getStartOffset();

  ASTNode getTreeParent();

  ASTNode getFirstChildNode();

  ASTNode[] getChildren(TokenSet filter);

  ASTNode findChildByType(IElementType type);

  PsiElement getPsi();
}
