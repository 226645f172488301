// Stand-in for the host IDE's Java PSI: a method call in Java source; its name is the reference to the called method.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.expr.MethodCallExpr;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiReference;

public class JavaParserMethodCallExpression extends JavaParserExpression implements PsiMethodCallExpression {
  private final MethodCallExpr myCall;

  public JavaParserMethodCallExpression(MethodCallExpr call, PsiElement parent) {
    super(call, parent);
    myCall = call;
  }

  public PsiReference getReference() {
    PsiElement name = new JavaParserIdentifier(myCall.getName(), this);
    return () -> name;
  }

  @Override
  public PsiExpressionList getArgumentList() {
    return new ArgumentList();
  }

  private class ArgumentList extends JavaParserElement implements PsiExpressionList {
    ArgumentList() {
      // Wraps the whole call, so text and range include the callee; the host IDE's list covers
      // only the parentheses.
      super(myCall, JavaParserMethodCallExpression.this);
    }

    @Override
    public PsiExpression[] getExpressions() {
      return myCall.getArguments().stream().map(a -> new JavaParserExpression(a, this)).toArray(PsiExpression[]::new);
    }
  }
}
