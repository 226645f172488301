// Stand-in for the host IDE's Java PSI: a class type, possibly generic, possibly a type variable.
package com.intellij.psi;

import java.util.Arrays;
import java.util.stream.Collectors;

public abstract class PsiClassType extends PsiType {
  public abstract PsiClass resolve();

  public abstract String getClassName();

  public abstract PsiType[] getParameters();

  public abstract PsiClassType rawType();

  protected abstract String getRawCanonicalText();

  @Override
  public String getCanonicalText() {
    return getRawCanonicalText() + arguments(PsiType::getCanonicalText);
  }

  @Override
  public String getPresentableText() {
    // Arguments are joined by a bare comma here, while the host IDE's presentable text puts a
    // space after each comma.
    return getClassName() + arguments(PsiType::getPresentableText);
  }

  private String arguments(java.util.function.Function<PsiType, String> text) {
    PsiType[] parameters = getParameters();
    return parameters.length == 0 ? "" : Arrays.stream(parameters).map(text).collect(Collectors.joining(",", "<", ">"));
  }
}
