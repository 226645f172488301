// Stand-in for the host IDE's project roots: changes when a module's source roots or libraries change.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

import java.util.Objects;

public class ProjectRootManager implements ModificationTracker {
  private final Project myProject;

  private ProjectRootManager(Project project) {
    myProject = project;
  }

  public static ProjectRootManager getInstance(Project project) {
    return project.getService(ProjectRootManager.class, ProjectRootManager::new);
  }

  @Override
  public long getModificationCount() {
    long count = 0;
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      count = 31 * count + Objects.hash(module.getSourceRoots(), module.getLibraries());
    }
    return count;
  }
}
