/*
 * A reloadProjects request whose file and project arguments are optional.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import org.jetbrains.annotations.Nullable;

public class TypeScriptReloadProjectsCommand implements JSLanguageServiceObject {
  public final String command = "reloadProjects";
  @Nullable public final TypeScriptFileWithConfigArgs arguments;

  /**
   * With no arguments, the request carries a null argument object.
   */
  public TypeScriptReloadProjectsCommand() {
    this(null);
  }

  public TypeScriptReloadProjectsCommand(@Nullable TypeScriptFileWithConfigArgs arguments) {
    this.arguments = arguments;
  }
}
