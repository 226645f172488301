// Stand-in for the host IDE's JAM service: the element that the first matching meta gives.
package com.intellij.jam;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.impl.java.JavaClassFinder;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

public class JamService {
  private final Project myProject;

  private JamService(Project project) {
    myProject = project;
  }

  public static JamService getJamService(Project project) {
    return project.getService(JamService.class, JamService::new);
  }

  /**
   * annotationName is ignored: every method of every class in scope, nested classes included, is
   * offered to the meta, where the platform searches the annotation index.
   */
  public <T extends JamElement> List<T> getJamMethodElements(JamMethodMeta<T> meta, String annotationName, GlobalSearchScope scope) {
    List<T> result = new ArrayList<>();
    for (PsiJavaFile file : JavaClassFinder.findFiles(myProject, scope)) collectMethodElements(file.getClasses(), meta, result);
    return result;
  }

  private static <T extends JamElement> void collectMethodElements(PsiClass[] classes, JamMethodMeta<T> meta, List<T> result) {
    for (PsiClass aClass : classes) {
      for (PsiMethod method : aClass.getMethods()) {
        T element = meta.getJamElement(method);
        if (element != null) result.add(element);
      }
      collectMethodElements(aClass.getInnerClasses(), meta, result);
    }
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public final <T extends JamElement> T getJamElement(PsiElement element, JamMemberMeta<?, ? extends T>... metas) {
    if (!(element instanceof PsiModifierListOwner)) return null;
    for (JamMemberMeta<?, ? extends T> meta : metas) {
      T jamElement = ((JamMemberMeta<PsiModifierListOwner, ? extends T>)meta).getJamElement((PsiModifierListOwner)element);
      if (jamElement != null) return jamElement;
    }
    return null;
  }
}
