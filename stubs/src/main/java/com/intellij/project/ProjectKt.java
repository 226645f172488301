// Stand-in for the host IDE's project helpers.
package com.intellij.project;

import com.intellij.openapi.components.impl.stores.IProjectStore;
import com.intellij.openapi.project.Project;

public class ProjectKt {
  public static IProjectStore getStateStore(Project project) {
    return project.getService(IProjectStore.class, IProjectStore::new);
  }
}
