// Stand-in for the host IDE's Java PSI: a primitive type or void.
package com.intellij.psi;

import java.util.Map;

public class PsiPrimitiveType extends PsiType {
  private static final Map<String, String> BOXED = Map.of("java.lang.Boolean", "boolean", "java.lang.Byte", "byte",
    "java.lang.Character", "char", "java.lang.Short", "short", "java.lang.Integer", "int", "java.lang.Long", "long",
    "java.lang.Float", "float", "java.lang.Double", "double");

  private final String myName;

  public PsiPrimitiveType(String name) {
    myName = name;
  }

  @Override
  public String getCanonicalText() {
    return myName;
  }

  @Override
  public String getPresentableText() {
    return myName;
  }

  public static PsiPrimitiveType getUnboxedType(PsiType type) {
    if (!(type instanceof PsiClassType)) return null;
    String primitive = BOXED.get(((PsiClassType)type).rawType().getCanonicalText());
    return primitive == null ? null : new PsiPrimitiveType(primitive);
  }
}
