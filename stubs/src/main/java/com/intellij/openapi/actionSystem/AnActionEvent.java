// Stand-in for the host IDE's action event: the presentation being updated and the project.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.util.Map;

public class AnActionEvent {
  private final Project myProject;
  private final Presentation myPresentation;
  private final Map<DataKey<?>, Object> myData;

  public AnActionEvent(Project project, Presentation presentation) {
    this(project, presentation, Map.of());
  }

  public AnActionEvent(Project project, Presentation presentation, Map<DataKey<?>, Object> data) {
    myProject = project;
    myPresentation = presentation;
    myData = data;
  }

  @SuppressWarnings("unchecked")
  public <T> T getData(DataKey<T> key) {
    // Reads a fixed map here; the real event asks its DataContext.
    return (T)myData.get(key);
  }

  public Project getProject() {
    return myProject;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }
}
