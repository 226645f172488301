// Stand-in for the host IDE's JAM: the meta of a JAM class bound to annotated methods.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiMethod;

public class JamMethodMeta<Jam extends JamElement> extends JamMemberMeta<PsiMethod, Jam> {
  public JamMethodMeta(Class<Jam> jamClass) {
    super(jamClass);
  }

  public JamMethodMeta<Jam> addAnnotation(JamAnnotationMeta annotation) {
    add(annotation);
    return this;
  }
}
