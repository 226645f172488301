// Stand-in for the host IDE's Java scope events.
package com.intellij.psi.scope;

public enum JavaScopeProcessorEvent implements PsiScopeProcessor.Event {
  SET_CURRENT_FILE_CONTEXT
}
