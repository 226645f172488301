// Stand-in for the host IDE's class lookup: source files under the project's source roots, then loadable classes.
package com.intellij.psi.impl.java;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;

public class JavaClassFinder {
  static boolean exists(PsiElement context, String qualifiedName) {
    return find(context, qualifiedName) != null || loadable(qualifiedName);
  }

  static PsiClass find(PsiElement context, String qualifiedName) {
    for (Module module : ModuleManager.getInstance(context.getProject()).getModules()) {
      for (Path root : module.getSourceRoots()) {
        PsiClass found = findInRoot(context.getProject(), root, qualifiedName);
        if (found != null) return found;
      }
    }
    PsiFile file = context.getContainingFile();
    return file instanceof PsiJavaFile ? findIn(((PsiJavaFile)file).getClasses(), qualifiedName) : null;
  }

  public static PsiClass findInRoot(Project project, Path root, String qualifiedName) {
    String[] parts = qualifiedName.split("\\.");
    Path path = root;
    for (int i = 0; i < parts.length; i++) {
      path = path.resolve(parts[i]);
      Path source = Path.of(path + ".java");
      if (Files.isRegularFile(source)) {
        PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(source));
        if (file instanceof PsiJavaFile) return findIn(((PsiJavaFile)file).getClasses(), qualifiedName);
      }
    }
    return null;
  }

  private static PsiClass findIn(PsiClass[] classes, String qualifiedName) {
    for (PsiClass aClass : classes) {
      if (qualifiedName.equals(aClass.getQualifiedName())) return aClass;
      if (qualifiedName.startsWith(aClass.getQualifiedName() + ".")) {
        PsiClass inner = findIn(aClass.getInnerClasses(), qualifiedName);
        if (inner != null) return inner;
      }
    }
    return null;
  }

  private static boolean loadable(String qualifiedName) {
    try {
      Class.forName(qualifiedName, false, ClassLoader.getSystemClassLoader());
      return true;
    }
    catch (ClassNotFoundException | LinkageError e) {
      return false;
    }
  }
}
