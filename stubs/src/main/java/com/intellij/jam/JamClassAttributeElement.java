// Stand-in for the host IDE's JAM: one class value of an annotation attribute.
package com.intellij.jam;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

public class JamClassAttributeElement {
  private final PsiElement myElement;
  private final PsiClass myValue;

  public JamClassAttributeElement(PsiElement element, PsiClass value) {
    myElement = element;
    myValue = value;
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  public PsiClass getValue() {
    return myValue;
  }
}
