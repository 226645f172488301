// Stand-in for the host IDE's Java PSI factory: the type of a class; methods and types from text, read by javaparser.
package com.intellij.psi;

import com.github.javaparser.StaticJavaParser;
import com.intellij.psi.impl.java.JavaParserElement;
import com.intellij.psi.impl.java.JavaParserFile;
import com.intellij.psi.impl.java.JavaParserTypes;

public interface PsiElementFactory {
  PsiClassType createType(PsiClass aClass);

  default PsiMethod createMethodFromText(String text, PsiElement context) {
    return JavaParserFile.createDummyClass(text, context).getMethods()[0];
  }

  default PsiType createTypeFromText(String text, PsiElement context) {
    return JavaParserTypes.create(StaticJavaParser.parseType(text), (JavaParserElement)JavaParserFile.createDummyClass("", context));
  }
}
