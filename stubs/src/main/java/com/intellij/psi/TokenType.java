// Stand-in for the host IDE's language-independent token types.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface TokenType {
  IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", null);
}
