// Stand-in for the host IDE's hint telling which kinds of declarations a processor wants.
package com.intellij.psi.scope;

import com.intellij.openapi.util.Key;

public interface ElementClassHint {
  Key<ElementClassHint> KEY = Key.create("ElementClassHint");

  boolean shouldProcess(DeclarationKind kind);

  enum DeclarationKind { CLASS, METHOD }
}
