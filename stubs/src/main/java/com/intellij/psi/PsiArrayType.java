// Stand-in for the host IDE's Java PSI: an array type.
package com.intellij.psi;

public class PsiArrayType extends PsiType {
  private final PsiType myComponentType;

  public PsiArrayType(PsiType componentType) {
    myComponentType = componentType;
  }

  public PsiType getComponentType() {
    return myComponentType;
  }

  @Override
  public String getCanonicalText() {
    return myComponentType.getCanonicalText() + "[]";
  }

  @Override
  public String getPresentableText() {
    return myComponentType.getPresentableText() + "[]";
  }
}
