// Stand-in for the host IDE's JAM: one string value of an annotation attribute.
package com.intellij.jam;

import com.intellij.psi.PsiElement;

public class JamStringAttributeElement<T> {
  private final PsiElement myElement;
  private final String myStringValue;

  public JamStringAttributeElement(PsiElement element, String stringValue) {
    myElement = element;
    myStringValue = stringValue;
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  public String getStringValue() {
    return myStringValue;
  }

  @SuppressWarnings("unchecked")
  public T getValue() {
    return (T)myStringValue;
  }
}
