// Stand-in for the host IDE's light tree node with its text.
package com.intellij.lang;

public interface LighterASTTokenNode extends LighterASTNode {
  CharSequence getText();
}
