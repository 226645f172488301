// Stand-in for the host IDE's progress manager: runs a task, then its success handler.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;

public class ProgressManager {
  public static ProgressManager getInstance() {
    return ApplicationManager.getApplication().getService(ProgressManager.class);
  }

  public void run(Task task) {
    task.run(new ProgressIndicator());
    task.onSuccess();
  }
}
