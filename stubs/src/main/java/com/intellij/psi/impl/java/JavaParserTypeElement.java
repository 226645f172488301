// Stand-in for the host IDE's Java PSI: a type as written in Java source.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.type.Type;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;

public class JavaParserTypeElement extends JavaParserElement implements PsiTypeElement {
  public JavaParserTypeElement(Type type, PsiElement parent) {
    super(type, parent);
  }

  @Override
  public PsiType getType() {
    return JavaParserTypes.create((Type)myNode, this);
  }
}
