// Stand-in for the host IDE's lexer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public interface Lexer {
  void start(CharSequence buffer);

  IElementType getTokenType();

  int getTokenStart();

  String getTokenText();

  void advance();
}
