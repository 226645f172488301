/*
 * A compile request holding the fixed command name "compile" and the file arguments it was built
 * with, both as public final fields.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import org.jetbrains.annotations.NotNull;

public class TypeScriptCompileCommand implements JSLanguageServiceObject {
  public final String command = "compile";
  public final TypeScriptCompileFileArgs arguments;

  public TypeScriptCompileCommand(@NotNull TypeScriptCompileFileArgs arguments) {
    this.arguments = arguments;
  }
}
