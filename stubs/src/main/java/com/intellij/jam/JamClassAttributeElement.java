// Stand-in for the host IDE's JAM: one class value of an annotation attribute.
package com.intellij.jam;

import com.intellij.psi.PsiClass;

public class JamClassAttributeElement {
  private final PsiClass myValue;

  public JamClassAttributeElement(PsiClass value) {
    myValue = value;
  }

  public PsiClass getValue() {
    return myValue;
  }
}
