// Stand-in for the host IDE's POM: a PSI element standing for a target.
package com.intellij.pom;

import com.intellij.psi.PsiElement;

public interface PomTargetPsiElement extends PsiElement {
  PomTarget getTarget();
}
