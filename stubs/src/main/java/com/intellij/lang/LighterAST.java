// Stand-in for the host IDE's light tree: walks a tree structure built by the PsiBuilder.
package com.intellij.lang;

import com.intellij.util.CharTable;
import com.intellij.util.diff.FlyweightCapableTreeStructure;

import java.util.List;

public class LighterAST {
  private final FlyweightCapableTreeStructure<LighterASTNode> myStructure;

  public LighterAST(FlyweightCapableTreeStructure<LighterASTNode> structure) {
    myStructure = structure;
  }

  public LighterASTNode getRoot() {
    return myStructure.getRoot();
  }

  public List<LighterASTNode> getChildren(LighterASTNode parent) {
    return myStructure.getChildren(parent);
  }

  public CharTable getCharTable() {
    return text -> text.toString().intern();
  }
}
