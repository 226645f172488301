// Stand-in for the host IDE's PSI helpers.
package com.intellij.psi.util;

import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.PsiElement;

public class PsiUtil {
  public static LanguageLevel getLanguageLevel(PsiElement element) {
    return LanguageLevel.HIGHEST;
  }
}
