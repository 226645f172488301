// Stand-in for the host IDE's Java PSI: the signature of a method.
package com.intellij.psi;

import com.intellij.psi.util.TypeConversionUtil;

import java.util.Arrays;

public class HierarchicalMethodSignature {
  private final PsiMethod myMethod;

  public HierarchicalMethodSignature(PsiMethod method) {
    myMethod = method;
  }

  public PsiType[] getErasedParameterTypes() {
    return Arrays.stream(myMethod.getParameters()).map(parameter -> TypeConversionUtil.erasure(parameter.getType())).toArray(PsiType[]::new);
  }
}
