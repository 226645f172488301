// Stand-in for the host IDE's Java PSI: an expression in Java source.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.expr.ClassExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.StringLiteralExpr;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiType;

public class JavaParserExpression extends JavaParserElement implements PsiExpression {
  public JavaParserExpression(Expression expression, PsiElement parent) {
    super(expression, parent);
  }

  public String getStringValue() {
    return myNode instanceof StringLiteralExpr ? ((StringLiteralExpr)myNode).asString() : null;
  }

  public PsiClass getClassValue() {
    if (!(myNode instanceof ClassExpr)) return null;
    PsiType type = JavaParserTypes.create(((ClassExpr)myNode).getType(), this);
    return type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
  }
}
