// Stand-in for the host IDE's Java parser settings.
package com.intellij.lang.java.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.pom.java.LanguageLevel;

public class JavaParserUtil {
  public static void setLanguageLevel(PsiBuilder builder, LanguageLevel level) {
  }
}
