// Stand-in for the host IDE's set of element types.
package com.intellij.psi.tree;

import java.util.Set;

public class TokenSet {
  private final Set<IElementType> myTypes;

  private TokenSet(Set<IElementType> types) {
    myTypes = types;
  }

  public static TokenSet create(IElementType... types) {
    return new TokenSet(Set.of(types));
  }

  public boolean contains(IElementType type) {
    return myTypes.contains(type);
  }
}
