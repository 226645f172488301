// Stand-in for the host IDE's light tree helpers.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.*;
import com.intellij.psi.tree.*;

import java.util.Objects;

public class LightTreeUtil {
  public static LighterASTNode firstChildOfType(LighterAST tree, LighterASTNode node, IElementType type) {
    for (LighterASTNode child : tree.getChildren(node)) if (child.getTokenType() == type) return child;
    return null;
  }

  public static LighterASTNode requiredChildOfType(LighterAST tree, LighterASTNode node, IElementType type) {
    return Objects.requireNonNull(firstChildOfType(tree, node, type));
  }

  public static String toFilteredString(LighterAST tree, LighterASTNode node, TokenSet skipTypes) {
    // Ignores skipTypes; the IDE leaves tokens of those types out of the text.
    return ((ASTNode)node).getText();
  }
}
