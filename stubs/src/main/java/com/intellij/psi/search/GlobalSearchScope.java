// Stand-in for the host IDE's search scope: a module with its dependencies and libraries.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;

public class GlobalSearchScope {
  private final Module myModule;

  private GlobalSearchScope(Module module) {
    myModule = module;
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module) {
    return new GlobalSearchScope(module);
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module, boolean includeTests) {
    return new GlobalSearchScope(module);
  }

  public Module getModule() {
    return myModule;
  }
}
