/*
 * The updateFiles request body: file contents and timestamps under a fixed command name.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

public class TypeScriptUpdateFilesContent implements JSLanguageServiceObject {
  public final String command = "updateFiles";
  /**
   * Both maps are stored by reference, so later changes made by the caller show through here.
   */
  public final Map<String, String> files;
  public final Map<String, Long> timestamps;

  public TypeScriptUpdateFilesContent(@NotNull Map<String, String> files, @NotNull Map<String, Long> timestamps) {
    this.files = files;
    this.timestamps = timestamps;
  }
}
