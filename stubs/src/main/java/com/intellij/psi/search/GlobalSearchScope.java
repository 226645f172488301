// Stand-in for the host IDE's search scope: a filter of files.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.Arrays;

public abstract class GlobalSearchScope {
  public abstract boolean contains(VirtualFile file);

  public boolean accept(VirtualFile file) {
    return contains(file);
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
}
