// Stand-in for the host IDE's element type of a node whose children are parsed on first access.
package com.intellij.psi.tree;

import com.intellij.lang.*;

public abstract class ILazyParseableElementType extends IElementType {
  public ILazyParseableElementType(String debugName, Language language) {
    super(debugName, language);
  }

  public abstract ASTNode createNode(CharSequence text);

  public abstract ASTNode parseContents(ASTNode chameleon);
}
