// Stand-in for the Spring plug-in's helpers: a class found in the module, its dependencies and libraries.
package com.intellij.spring.model.utils;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

public class SpringCommonUtils {
  public static PsiClass findLibraryClass(Module module, String qualifiedName) {
    return JavaPsiFacade.getInstance(module.getProject()).findClass(qualifiedName, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module));
  }
}
