// Stand-in for the host IDE's Java PSI: a type.
package com.intellij.psi;

public abstract class PsiType {
  public static final PsiType[] EMPTY_ARRAY = new PsiType[0];
  public static final PsiPrimitiveType BYTE = new PsiPrimitiveType("byte");

  public abstract String getCanonicalText();

  /**
   * The flag is ignored here; the host IDE adds type annotations to the text when it is true.
   */
  public String getCanonicalText(boolean annotated) {
    return getCanonicalText();
  }

  public abstract String getPresentableText();

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiType && ((PsiType)o).getCanonicalText().equals(getCanonicalText());
  }

  @Override
  public int hashCode() {
    return getCanonicalText().hashCode();
  }

  @Override
  public String toString() {
    return "PsiType:" + getPresentableText();
  }
}
