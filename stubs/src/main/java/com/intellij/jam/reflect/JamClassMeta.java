// Stand-in for the host IDE's JAM: the meta of a JAM class bound to annotated classes.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiClass;

public class JamClassMeta<Jam extends JamElement> extends JamMemberMeta<PsiClass, Jam> {
  public JamClassMeta(Class<Jam> jamClass) {
    super(jamClass);
  }

  public JamClassMeta<Jam> addAnnotation(JamAnnotationMeta annotation) {
    add(annotation);
    return this;
  }
}
