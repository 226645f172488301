// Stand-in for the host IDE's Java PSI: an identifier in Java source.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.expr.SimpleName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;

public class JavaParserIdentifier extends JavaParserElement implements PsiIdentifier {
  public JavaParserIdentifier(SimpleName name, PsiElement parent) {
    super(name, parent);
  }
}
