// Stand-in for the host IDE's service manager: one instance per project, state loaded from the project's settings.
package com.intellij.openapi.components;

import com.intellij.openapi.components.impl.ComponentStore;
import com.intellij.openapi.project.Project;

public class ServiceManager {
  public static <T> T getService(Project project, Class<T> serviceClass) {
    return project.getService(serviceClass, p -> ComponentStore.create(p, serviceClass));
  }
}
