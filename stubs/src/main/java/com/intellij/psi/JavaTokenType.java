// Stand-in for the host IDE's Java token types; keywords and operators are one type each.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface JavaTokenType {
  IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", null);
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", null);
  IElementType KEYWORD = new IElementType("KEYWORD", null);
  IElementType LITERAL = new IElementType("LITERAL", null);
  IElementType OPERATION = new IElementType("OPERATION", null);
  IElementType C_STYLE_COMMENT = new IElementType("C_STYLE_COMMENT", null);
  IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", null);
}
