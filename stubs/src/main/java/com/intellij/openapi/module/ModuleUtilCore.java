// Stand-in for the host IDE's module lookup: the module whose source roots hold an element's file.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.java.ReflectionClass;

import java.nio.file.Path;

public class ModuleUtilCore {
  public static Module findModuleForPsiElement(PsiElement element) {
    if (element instanceof ReflectionClass) return ((ReflectionClass)element).getModule();
    PsiFile file = element.getContainingFile();
    return file == null || file.getVirtualFile() == null ? null : findModuleForFile(file.getVirtualFile(), element.getProject());
  }

  public static Module findModuleForFile(VirtualFile file, Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      // A file is matched only by source roots, while the platform finds a file's module by its
      // content roots.
      for (Path root : module.getSourceRoots()) {
        if (file.toNioPath().startsWith(root)) return module;
      }
    }
    return null;
  }
}
