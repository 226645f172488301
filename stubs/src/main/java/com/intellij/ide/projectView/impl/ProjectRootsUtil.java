// Stand-in for the host IDE's project root checks over the project model.
package com.intellij.ide.projectView.impl;

import com.intellij.openapi.module.*;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Predicate;

public class ProjectRootsUtil {
  public static boolean isProjectHome(PsiDirectory directory) {
    return path(directory).equals(Path.of(directory.getProject().getBasePath()));
  }

  public static boolean isModuleContentRoot(PsiDirectory directory) {
    return anyModule(directory, module -> module.getRoot().equals(path(directory)));
  }

  public static boolean isSourceRoot(PsiDirectory directory) {
    return anyModule(directory, module -> module.getSourceRoots().contains(path(directory)));
  }

  public static boolean isInSource(PsiDirectory directory) {
    return anyModule(directory, module -> module.getSourceRoots().stream().anyMatch(path(directory)::startsWith));
  }

  private static Path path(PsiDirectory directory) {
    return directory.getVirtualFile().toNioPath();
  }

  private static boolean anyModule(PsiDirectory directory, Predicate<Module> condition) {
    return Arrays.stream(ModuleManager.getInstance(directory.getProject()).getModules()).anyMatch(condition);
  }
}
