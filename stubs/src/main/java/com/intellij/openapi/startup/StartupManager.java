// Stand-in for the host IDE's startup manager: a project here is initialized once it is created.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public class StartupManager {
  public static StartupManager getInstance(Project project) {
    return project.getService(StartupManager.class, p -> new StartupManager());
  }

  public void runWhenProjectIsInitialized(Runnable runnable) {
    runnable.run();
  }
}
