// Stand-in for the host IDE's resolve state; nothing here carries substitutions, so there is one state.
package com.intellij.psi;

public class ResolveState {
  private static final ResolveState INITIAL = new ResolveState();

  public static ResolveState initial() {
    return INITIAL;
  }
}
