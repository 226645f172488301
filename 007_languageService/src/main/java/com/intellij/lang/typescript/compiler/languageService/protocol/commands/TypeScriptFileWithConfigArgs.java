/*
 * A file path paired with a project file name; other request types extend or embed it.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

public class TypeScriptFileWithConfigArgs {
  public String file;
  public String projectFileName;
}
