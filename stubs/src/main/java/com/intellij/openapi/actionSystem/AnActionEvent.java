// Stand-in for the host IDE's action event: the presentation being updated and the project.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final Project myProject;
  private final Presentation myPresentation;

  public AnActionEvent(Project project, Presentation presentation) {
    myProject = project;
    myPresentation = presentation;
  }

  public Project getProject() {
    return myProject;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }
}
