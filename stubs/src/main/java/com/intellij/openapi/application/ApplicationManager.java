// Stand-in for the host IDE's holder of the one application.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public class ApplicationManager {
  private static Application ourApplication = new Application();

  @NotNull
  public static Application getApplication() {
    return ourApplication;
  }

  public static void setApplication(@NotNull Application application) {
    ourApplication = application;
  }
}
