// Stand-in for the host IDE's language service reporter that lists errors in the tool window.
package com.intellij.lang.javascript.service;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class JSLanguageServiceToolWindowInfoReporter implements JSLanguageService.ServiceInfoReporter {
  private final JSLanguageServiceToolWindowManager myManager;
  private final boolean mySetActive;

  public JSLanguageServiceToolWindowInfoReporter(@NotNull Project project, @NotNull JSLanguageServiceToolWindowManager manager, boolean setActive) {
    myManager = manager;
    mySetActive = setActive;
  }

  @Override
  public void logCurrentErrors(@NotNull List<JSLanguageServiceAnnotationResult> errors) {
    myManager.logCurrentErrors(errors, mySetActive);
  }
}
