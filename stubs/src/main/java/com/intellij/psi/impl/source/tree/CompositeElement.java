// Stand-in for the host IDE's inner AST node.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.*;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.*;

import java.util.*;

/**
 * Also serves as a light-tree node, unlike the platform's CompositeElement, which is not a
 * LighterASTNode.
 */
public class CompositeElement implements ASTNode, LighterASTNode {
  private final IElementType myType;
  private final List<CompositeElement> myChildren = new ArrayList<>();
  private CompositeElement myParent;
  private PsiElement myPsi;

  public CompositeElement(IElementType type) {
    myType = type;
  }

  public void rawAddChild(ASTNode child) {
    ((CompositeElement)child).myParent = this;
    myChildren.add((CompositeElement)child);
  }

  protected List<CompositeElement> getChildList() {
    return myChildren;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public IElementType getTokenType() {
    return myType;
  }

  @Override
  public String getText() {
    StringBuilder text = new StringBuilder();
    for (CompositeElement child : getChildList()) text.append(child.getText());
    return text.toString();
  }

  @Override
  public int getStartOffset() {
    if (myParent == null) return 0;
    int offset = myParent.getStartOffset();
    for (CompositeElement sibling : myParent.getChildList()) {
      if (sibling == this) break;
      offset += sibling.getText().length();
    }
    return offset;
  }

  public ASTNode findLeafElementAt(int offset) {
    for (CompositeElement child : getChildList()) {
      int length = child.getText().length();
      if (offset < length) return child.findLeafElementAt(offset);
      offset -= length;
    }
    return null;
  }

  @Override
  public ASTNode getTreeParent() {
    return myParent;
  }

  @Override
  public ASTNode getFirstChildNode() {
    return getChildList().isEmpty() ? null : getChildList().get(0);
  }

  @Override
  public CompositeElement[] getChildren(TokenSet filter) {
    return getChildList().stream().filter(c -> filter == null || filter.contains(c.getElementType())).toArray(CompositeElement[]::new);
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    for (CompositeElement child : getChildList()) if (child.getElementType() == type) return child;
    return null;
  }

  @Override
  public PsiElement getPsi() {
    if (myPsi == null) myPsi = createPsi();
    return myPsi;
  }

  protected PsiElement createPsi() {
    ASTNode root = this;
    while (root.getTreeParent() != null) root = root.getTreeParent();
    return LanguageParserDefinitions.INSTANCE.forLanguage(root.getElementType().getLanguage()).createElement(this);
  }
}
