/*
 * Holds the compiler id that a clean request is aimed at.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import org.jetbrains.annotations.Nullable;

public class TypeScriptServiceCommandClean {
  /**
   * May be null; the constructor accepts null, and the test sends one clean with null and one with
   * a tsconfig path.
   */
  @Nullable private final String myCompilerId;

  public TypeScriptServiceCommandClean(@Nullable String compilerId) {
    myCompilerId = compilerId;
  }

  @Nullable
  public String getCompilerId() {
    return myCompilerId;
  }
}
