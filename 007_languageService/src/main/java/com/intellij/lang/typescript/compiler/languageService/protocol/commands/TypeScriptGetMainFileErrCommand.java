/*
 * An error request with the same single-file argument as getErr, sent under the "getMainFileErr"
 * command name.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import org.jetbrains.annotations.NotNull;

public class TypeScriptGetMainFileErrCommand extends TypeScriptGetErrCommand {
  public TypeScriptGetMainFileErrCommand(@NotNull String path) {
    super("getMainFileErr", path);
  }
}
