/*
 * An error request sent under "getProjectErr", with equality based on the file path alone.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import org.jetbrains.annotations.NotNull;

public class TypeScriptGetProjectErrCommand extends TypeScriptGetErrCommand {
  public TypeScriptGetProjectErrCommand(@NotNull String path) {
    super("getProjectErr", path);
  }

  /**
   * Two requests are equal when both are this type and name the same file; arguments.file must not
   * be null.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof TypeScriptGetProjectErrCommand && arguments.file.equals(((TypeScriptGetProjectErrCommand)o).arguments.file);
  }

  /**
   * Uses only the file path, matching equals.
   */
  @Override
  public int hashCode() {
    return arguments.file.hashCode();
  }
}
