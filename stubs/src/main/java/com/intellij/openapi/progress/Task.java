// Stand-in for the host IDE's task run with a progress indicator.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Task {
  public abstract void run(@NotNull ProgressIndicator indicator);

  public void onCancel() {
  }

  public void onSuccess() {
  }

  public abstract static class Backgroundable extends Task {
    protected Backgroundable(@Nullable Project project, @NotNull String title) {
    }
  }
}
