// Stand-in for the host IDE's Java PSI: a method or constructor declared in Java source.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiTypeParameter;

public class JavaParserMethod extends JavaParserElement implements PsiMethod {
  private final CallableDeclaration<?> myDeclaration;

  public JavaParserMethod(CallableDeclaration<?> declaration, PsiClass parent) {
    super(declaration, parent);
    myDeclaration = declaration;
  }

  @Override
  public String getName() {
    return myDeclaration.getNameAsString();
  }

  @Override
  public PsiClass getContainingClass() {
    return (PsiClass)myParent;
  }

  @Override
  public PsiParameter[] getParameters() {
    return myDeclaration.getParameters().stream().map(p -> new JavaParserParameter(p, this)).toArray(PsiParameter[]::new);
  }

  @Override
  public PsiType getReturnType() {
    return myDeclaration instanceof MethodDeclaration ? JavaParserTypes.create(((MethodDeclaration)myDeclaration).getType(), this) : null;
  }

  @Override
  public boolean isConstructor() {
    return myDeclaration instanceof ConstructorDeclaration;
  }

  @Override
  public PsiIdentifier getNameIdentifier() {
    return new JavaParserIdentifier(myDeclaration.getName(), this);
  }

  @Override
  public PsiTypeElement getReturnTypeElement() {
    return myDeclaration instanceof MethodDeclaration ? new JavaParserTypeElement(((MethodDeclaration)myDeclaration).getType(), this) : null;
  }

  @Override
  public PsiTypeParameter[] getTypeParameters() {
    return JavaParserTypeParameter.of(myDeclaration, this);
  }
}
