/*
 * Wraps changed file contents and their timestamps, and produces the updateFiles request only when
 * there is content to send.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public class TypeScriptLanguageServiceUpdateFilesCommand implements JSLanguageServiceObject {
  @NotNull private final Map<String, Long> myTimestamps;
  @NotNull private final Map<String, String> myContents;

  public TypeScriptLanguageServiceUpdateFilesCommand(@NotNull Map<String, Long> timestamps, @NotNull Map<String, String> contents) {
    myTimestamps = timestamps;
    myContents = contents;
  }

  @Nullable
  @Override
  public JSLanguageServiceObject toSerialize() {
    // An empty contents map gives null even when timestamps are present; otherwise both maps go
    // into one updateFiles object, contents first.
    return myContents.isEmpty() ? null : new TypeScriptUpdateFilesContent(myContents, myTimestamps);
  }
}
