// Stand-in for the host IDE's Java PSI: the signature of a method.
package com.intellij.psi;

import com.intellij.psi.util.TypeConversionUtil;

import java.util.Arrays;

public class HierarchicalMethodSignature {
  private final PsiMethod myMethod;

  public HierarchicalMethodSignature(PsiMethod method) {
    myMethod = method;
  }

  public PsiMethod getMethod() {
    return myMethod;
  }

  public String getName() {
    return myMethod.getName();
  }

  public PsiType[] getParameterTypes() {
    return Arrays.stream(myMethod.getParameters()).map(PsiParameter::getType).toArray(PsiType[]::new);
  }

  public PsiType[] getErasedParameterTypes() {
    return Arrays.stream(getParameterTypes()).map(TypeConversionUtil::erasure).toArray(PsiType[]::new);
  }
}
