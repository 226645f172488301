// Stand-in for the host IDE's JAM: an annotation and the attributes read from it.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiModifierListOwner;

public class JamAnnotationMeta {
  private final String myAnnotationName;

  public JamAnnotationMeta(String annotationName) {
    myAnnotationName = annotationName;
  }

  public PsiAnnotation getAnnotation(PsiModifierListOwner owner) {
    return owner.getModifierList().findAnnotation(myAnnotationName);
  }

  public PsiElementRef<PsiAnnotation> getAnnotationRef(PsiModifierListOwner owner) {
    return () -> getAnnotation(owner);
  }

  public <T> T getAttribute(PsiModifierListOwner owner, JamAttributeMeta<T> attribute) {
    return attribute.getJam(getAnnotation(owner));
  }
}
