// Stand-in for the host IDE's module lookup: the module whose content root holds a file.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ModuleUtilCore {
  public static Module findModuleForPsiElement(PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file == null ? null : findModuleForFile(file.getVirtualFile(), element.getProject());
  }

  public static Module findModuleForFile(VirtualFile file, Project project) {
    Module found = null;
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (file.toNioPath().startsWith(module.getRoot())
          && (found == null || module.getRoot().startsWith(found.getRoot()))) {
        found = module;
      }
    }
    return found;
  }
}
