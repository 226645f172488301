// Stand-in for the host IDE's PSI element over an AST node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;

public class ASTWrapperPsiElement implements PsiElement {
  private final ASTNode myNode;

  public ASTWrapperPsiElement(ASTNode node) {
    myNode = node;
  }

  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public Project getProject() {
    return getContainingFile().getProject();
  }

  @Override
  public PsiElement getParent() {
    ASTNode parent = myNode.getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  @Override
  public PsiFile getContainingFile() {
    ASTNode root = myNode;
    while (root.getTreeParent() != null) root = root.getTreeParent();
    return (PsiFile)root.getPsi();
  }

  @Override
  public String getText() {
    return myNode.getText();
  }

  @Override
  public int getTextOffset() {
    return myNode.getStartOffset();
  }

  @Override
  public PsiElement[] getChildren() {
    return Arrays.stream(myNode.getChildren(null)).filter(n -> !(n instanceof LeafElement)).map(ASTNode::getPsi).toArray(PsiElement[]::new);
  }

  protected PsiElement findChildByType(IElementType type) {
    ASTNode child = myNode.findChildByType(type);
    return child == null ? null : child.getPsi();
  }
}
