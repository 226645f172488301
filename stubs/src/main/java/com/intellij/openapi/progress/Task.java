// Stand-in for the host IDE's task run with a progress indicator.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  public abstract void run(ProgressIndicator indicator);

  public void onCancel() {
  }

  public void onSuccess() {
  }

  public abstract static class Backgroundable extends Task {
    protected Backgroundable(Project project, String title) {
    }
  }
}
