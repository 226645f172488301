// Stand-in for the host IDE's stub record helpers.
package com.intellij.psi.impl.cache;

import com.intellij.lang.*;
import com.intellij.psi.impl.source.tree.*;
import com.intellij.util.CharTable;

public class RecordUtil {
  public static boolean isDeprecatedByDocComment(LighterAST tree, LighterASTNode comment) {
    // Any occurrence of this text counts here, even inside other words or prose; the host IDE
    // looks only for a @deprecated tag.
    return LightTreeUtil.toFilteredString(tree, comment, null).contains("@deprecated");
  }

  public static boolean isDeprecatedByAnnotation(LighterAST tree, LighterASTNode modifierList) {
    for (LighterASTNode child : tree.getChildren(modifierList)) {
      LighterASTNode ref = child.getTokenType() == JavaElementType.ANNOTATION
                           ? LightTreeUtil.firstChildOfType(tree, child, JavaElementType.JAVA_CODE_REFERENCE) : null;
      String name = ref == null ? null : LightTreeUtil.toFilteredString(tree, ref, null);
      if ("Deprecated".equals(name) || "java.lang.Deprecated".equals(name)) return true;
    }
    return false;
  }

  public static String intern(CharTable table, LighterASTNode node) {
    return table.intern(((ASTNode)node).getText()).toString();
  }
}
