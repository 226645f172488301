// Stand-in for the host IDE's JavaScript language service: the results of a compile.
package com.intellij.lang.javascript.service;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class JSLanguageServiceResultContainer {
  public final List<JSLanguageServiceAnnotationResult> results;
  public final List<JSLanguageServiceAnnotationResult> otherResults;

  public JSLanguageServiceResultContainer(@NotNull List<JSLanguageServiceAnnotationResult> results,
                                          @NotNull List<JSLanguageServiceAnnotationResult> otherResults) {
    this.results = results;
    this.otherResults = otherResults;
  }
}
