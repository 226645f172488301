// Stand-in for the host IDE's project roots manager, a cache dependency.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;

public class ProjectRootManager {
  public static ProjectRootManager getInstance(Project project) {
    return project.getService(ProjectRootManager.class, p -> new ProjectRootManager());
  }
}
