// Stand-in for the host IDE's annotation lookup on declarations (the declaration's own annotations).
package com.intellij.codeInsight;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;

import java.util.Collection;

public class AnnotationUtil {
  public static PsiAnnotation findAnnotation(PsiModifierListOwner owner, Collection<String> qualifiedNames) {
    for (PsiAnnotation annotation : owner.getModifierList().getAnnotations()) {
      if (qualifiedNames.contains(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }

  /**
   * Ignores checkHierarchy; the IDE's version then also searches supertypes.
   */
  public static boolean isAnnotated(PsiModifierListOwner owner, String qualifiedName, boolean checkHierarchy) {
    return owner.getModifierList().findAnnotation(qualifiedName) != null;
  }
}
