// Stand-in for the host IDE's search scope: a filter of files.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.Arrays;

public abstract class GlobalSearchScope {
  public abstract boolean contains(VirtualFile file);

  public boolean accept(VirtualFile file) {
    return contains(file);
  }

  public Module getModule() {
    return null;
  }

  public Project getProject() {
    return getModule() == null ? null : getModule().getProject();
  }

  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        Path path = file.toNioPath();
        return path.startsWith(project.getBasePath()) ||
               Arrays.stream(ModuleManager.getInstance(project).getModules()).map(Module::getRoot).anyMatch(path::startsWith);
      }
    };
  }

  public static GlobalSearchScope moduleScope(Module module) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        return ModuleUtilCore.findModuleForFile(file, module.getProject()) == module;
      }
    };
  }

  public static GlobalSearchScope allScope(Project project) {
    // Same as projectScope here, so jar libraries are left out, unlike the IDE, where allScope
    // also covers libraries.
    return projectScope(project);
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        Module fileModule = ModuleUtilCore.findModuleForFile(file, module.getProject());
        return fileModule == module || module.getDependencies().contains(fileModule) || module.getLibraries().contains(file.toNioPath());
      }

      @Override
      public Module getModule() {
        return module;
      }
    };
  }

  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module, boolean includeTests) {
    // includeTests is ignored here; in the IDE, false leaves out test sources.
    return moduleWithDependenciesAndLibrariesScope(module);
  }
}
