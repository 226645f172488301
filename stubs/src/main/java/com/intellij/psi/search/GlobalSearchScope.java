// Stand-in for the host IDE's search scope: the content of some modules, with or without their library jars.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GlobalSearchScope {
  private final Project myProject;
  private final List<Module> myModules;
  private final boolean myLibraries;

  public GlobalSearchScope(Project project, List<Module> modules, boolean libraries) {
    myProject = project;
    myModules = modules;
    myLibraries = libraries;
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module) {
    Set<Module> modules = new LinkedHashSet<>();
    addWithDependencies(module, modules, true);
    return new GlobalSearchScope(module.getProject(), new ArrayList<>(modules), true);
  }

  private static void addWithDependencies(Module module, Set<Module> modules, boolean all) {
    if (!modules.add(module)) return;
    for (Module dependency : module.getDependencies()) {
      if (all || module.isExported(dependency)) addWithDependencies(dependency, modules, false);
    }
  }

  public Project getProject() {
    return myProject;
  }

  public List<Module> getModules() {
    return myModules;
  }

  public List<Path> getLibraries() {
    List<Path> libraries = new ArrayList<>();
    if (myLibraries) myModules.forEach(module -> libraries.addAll(module.getLibraries()));
    return libraries;
  }
}
