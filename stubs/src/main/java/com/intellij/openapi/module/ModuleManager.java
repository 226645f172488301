// Stand-in for the host IDE's module manager: the modules of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {
  private final List<Module> myModules = new ArrayList<>();

  public static ModuleManager getInstance(Project project) {
    return project.getService(ModuleManager.class, p -> new ModuleManager());
  }

  void addModule(Module module) {
    myModules.add(module);
  }

  public Module[] getModules() {
    return myModules.toArray(new Module[0]);
  }

  public Module findModuleByName(String name) {
    return myModules.stream().filter(m -> m.getName().equals(name)).findFirst().orElse(null);
  }
}
