// Stand-in for the host IDE's inspection problem: an element and a message.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public class ProblemDescriptor {
  private final PsiElement myElement;
  private final String myDescription;

  public ProblemDescriptor(PsiElement element, String description) {
    myElement = element;
    myDescription = description;
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  public String getDescriptionTemplate() {
    return myDescription;
  }
}
