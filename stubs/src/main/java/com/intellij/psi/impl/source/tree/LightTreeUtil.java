// Stand-in for the host IDE's light tree helpers.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.*;
import com.intellij.psi.tree.*;

import java.util.List;

public class LightTreeUtil {
  public static LighterASTNode firstChildOfType(LighterAST tree, LighterASTNode node, IElementType type) {
    for (LighterASTNode child : tree.getChildren(node)) if (child.getTokenType() == type) return child;
    return null;
  }

  public static LighterASTNode requiredChildOfType(LighterAST tree, LighterASTNode node, IElementType type) {
    LighterASTNode child = firstChildOfType(tree, node, type);
    if (child == null) throw new AssertionError("Required child " + type + " not found in " + node.getTokenType());
    return child;
  }

  public static String toFilteredString(LighterAST tree, LighterASTNode node, TokenSet skipTypes) {
    StringBuilder text = new StringBuilder();
    append(tree, node, skipTypes, text);
    return text.toString();
  }

  private static void append(LighterAST tree, LighterASTNode node, TokenSet skipTypes, StringBuilder text) {
    if (skipTypes != null && skipTypes.contains(node.getTokenType())) return;
    List<LighterASTNode> children = tree.getChildren(node);
    if (children.isEmpty() && node instanceof LighterASTTokenNode) text.append(((LighterASTTokenNode)node).getText());
    for (LighterASTNode child : children) append(tree, child, skipTypes, text);
  }
}
