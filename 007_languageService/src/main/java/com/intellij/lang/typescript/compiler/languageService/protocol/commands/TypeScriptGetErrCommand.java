/*
 * A single-file error request whose command name is fixed at construction and whose only argument
 * is the file path.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand;
import org.jetbrains.annotations.NotNull;

public class TypeScriptGetErrCommand implements JSLanguageServiceCacheableCommand {
  public final String command;
  public final TypeScriptFileWithConfigArgs arguments = new TypeScriptFileWithConfigArgs();

  /**
   * Uses the "getErr" command name.
   */
  public TypeScriptGetErrCommand(@NotNull String path) {
    this("getErr", path);
  }

  /**
   * Lets subclasses reuse the same argument shape under another command name.
   */
  protected TypeScriptGetErrCommand(@NotNull String command, @NotNull String path) {
    this.command = command;
    arguments.file = path;
  }
}
