// Stand-in for the host IDE's scope processor.
package com.intellij.psi.scope;

import com.intellij.openapi.util.Key;
import com.intellij.psi.*;

public interface PsiScopeProcessor {
  boolean execute(PsiElement element, ResolveState state);

  default <T> T getHint(Key<T> hintKey) {
    return null;
  }

  default void handleEvent(Event event, Object associated) {
  }

  interface Event {
  }
}
