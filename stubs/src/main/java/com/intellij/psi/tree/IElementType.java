// Stand-in for the host IDE's element type: the kind of a token or tree node.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
