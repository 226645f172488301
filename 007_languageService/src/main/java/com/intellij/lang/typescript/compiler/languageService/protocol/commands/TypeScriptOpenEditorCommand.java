/*
 * A request that reports one file, given by path, as opened in an editor.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;

public class TypeScriptOpenEditorCommand implements JSLanguageServiceObject {
  public final String command = "openEditor";
  public final TypeScriptFileWithConfigArgs arguments = new TypeScriptFileWithConfigArgs();

  /**
   * The path is stored as given; null is not rejected here.
   */
  public TypeScriptOpenEditorCommand(String path) {
    arguments.file = path;
  }
}
