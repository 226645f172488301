// Stand-in for the host IDE's JavaScript language service: one error or warning the service found.
package com.intellij.lang.javascript.service;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class JSLanguageServiceAnnotationResult {
  public final String description;
  @Nullable public final String path;
  public final String category;
  public final int line;
  public final int column;
  public final int endLine;
  public final int endColumn;

  public JSLanguageServiceAnnotationResult(String description, @Nullable String path, String category,
                                           int line, int column, int endLine, int endColumn) {
    this.description = description;
    this.path = path;
    this.category = category;
    this.line = line;
    this.column = column;
    this.endLine = endLine;
    this.endColumn = endColumn;
  }

  @NotNull
  public static List<JSLanguageServiceAnnotationResult> buildError(@NotNull String message) {
    return List.of(new JSLanguageServiceAnnotationResult(message, null, "error", 0, 0, 0, 0));
  }

  @Override
  public String toString() {
    return (path == null ? "" : path + ":" + line + ":" + column + ": ") + category + ": " + description;
  }
}
