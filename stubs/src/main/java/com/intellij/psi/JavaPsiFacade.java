// Stand-in for the host IDE's Java class lookup by qualified name within a scope.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.java.JavaClassFinder;
import com.intellij.psi.impl.java.JavaParserClassType;
import com.intellij.psi.search.GlobalSearchScope;

public class JavaPsiFacade {
  private final Project myProject;

  private JavaPsiFacade(Project project) {
    myProject = project;
  }

  public static JavaPsiFacade getInstance(Project project) {
    return project.getService(JavaPsiFacade.class, JavaPsiFacade::new);
  }

  public static PsiElementFactory getElementFactory(Project project) {
    return aClass -> new JavaParserClassType(aClass.getQualifiedName(), aClass.getName(), PsiType.EMPTY_ARRAY, aClass);
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    return JavaClassFinder.findInModule(myProject, scope.getModule(), qualifiedName);
  }
}
