// Stand-in for the host IDE's Java PSI: a parameter declared in Java source.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.body.Parameter;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;

public class JavaParserParameter extends JavaParserElement implements PsiParameter {
  private final Parameter myParameter;

  public JavaParserParameter(Parameter parameter, PsiElement parent) {
    super(parameter, parent);
    myParameter = parameter;
  }

  @Override
  public String getName() {
    return myParameter.getNameAsString();
  }

  @Override
  public PsiType getType() {
    PsiType type = JavaParserTypes.create(myParameter.getType(), this);
    // Varargs give a plain array type here; the host IDE gives PsiEllipsisType.
    return myParameter.isVarArgs() ? new PsiArrayType(type) : type;
  }

  @Override
  public PsiTypeElement getTypeElement() {
    return new JavaParserTypeElement(myParameter.getType(), this);
  }
}
