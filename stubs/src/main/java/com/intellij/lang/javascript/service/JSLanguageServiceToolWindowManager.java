// Stand-in for the host IDE's language service tool window: its title and the errors it lists.
package com.intellij.lang.javascript.service;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class JSLanguageServiceToolWindowManager {
  private volatile String myName = "";
  private volatile List<JSLanguageServiceAnnotationResult> myErrors = List.of();

  public void setName(@NotNull String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public void logCurrentErrors(@NotNull List<JSLanguageServiceAnnotationResult> errors, boolean activate) {
    myErrors = List.copyOf(errors);
  }

  public List<JSLanguageServiceAnnotationResult> getErrors() {
    return myErrors;
  }
}
