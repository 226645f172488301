// Stand-in for the host IDE's Java PSI: a class type named in Java source, resolved through the file's names.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.type.TypeParameter;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

public class JavaParserClassType extends PsiClassType {
  private final Object myTarget;
  private final String myName;
  private final PsiType[] myParameters;
  private final PsiElement myContext;

  public JavaParserClassType(Object target, String name, PsiType[] parameters, PsiElement context) {
    myTarget = target;
    myName = name;
    myParameters = parameters;
    myContext = context;
  }

  public static PsiClassType object(PsiElement context) {
    return new JavaParserClassType("java.lang.Object", "Object", PsiType.EMPTY_ARRAY, context);
  }

  @Override
  public PsiClass resolve() {
    if (myTarget instanceof TypeParameter) return new JavaParserTypeParameter((TypeParameter)myTarget, myContext);
    return JavaClassFinder.find(myContext, (String)myTarget);
  }

  @Override
  public String getClassName() {
    return myName.substring(myName.lastIndexOf('.') + 1);
  }

  @Override
  public PsiType[] getParameters() {
    return myParameters;
  }

  @Override
  public PsiClassType rawType() {
    return new JavaParserClassType(myTarget, myName, PsiType.EMPTY_ARRAY, myContext);
  }

  @Override
  protected String getRawCanonicalText() {
    return myTarget instanceof TypeParameter ? myName : (String)myTarget;
  }
}
