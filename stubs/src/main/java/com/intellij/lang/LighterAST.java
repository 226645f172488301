// Stand-in for the host IDE's light tree: the AST the PsiBuilder built.
package com.intellij.lang;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.util.CharTable;
import com.intellij.util.diff.FlyweightCapableTreeStructure;

import java.util.List;

public class LighterAST {
  private final LighterASTNode myRoot;

  public LighterAST(FlyweightCapableTreeStructure<LighterASTNode> structure) {
    myRoot = structure.getRoot();
  }

  public LighterASTNode getRoot() {
    return myRoot;
  }

  /**
   * Casts the parent to CompositeElement, so any other light node throws here, unlike the
   * platform's light trees.
   */
  public List<LighterASTNode> getChildren(LighterASTNode parent) {
    return List.of(((CompositeElement)parent).getChildren(null));
  }

  public CharTable getCharTable() {
    return text -> text.toString().intern();
  }
}
