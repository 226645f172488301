// Stand-in for the host IDE's Java class lookup: source files of the scope's modules, then classes in its library jars.
package com.intellij.psi;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.java.JavaClassFinder;
import com.intellij.psi.impl.java.ReflectionClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class JavaPsiFacade {
  private final Project myProject;

  private JavaPsiFacade(Project project) {
    myProject = project;
  }

  public static JavaPsiFacade getInstance(Project project) {
    return project.getService(JavaPsiFacade.class, JavaPsiFacade::new);
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    for (Module module : scope.getModules()) {
      for (Path root : module.getSourceRoots()) {
        PsiClass found = JavaClassFinder.findInRoot(myProject, root, qualifiedName);
        if (found != null) return found;
      }
    }
    List<URL> jars = new ArrayList<>();
    for (Path library : scope.getLibraries()) {
      try {
        jars.add(library.toUri().toURL());
      }
      catch (MalformedURLException e) {
        throw new IllegalArgumentException(e);
      }
    }
    try {
      ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
      return new ReflectionClass(Class.forName(qualifiedName, false, loader), myProject);
    }
    catch (ClassNotFoundException | LinkageError e) {
      return null;
    }
  }
}
