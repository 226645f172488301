// Stand-in for the host IDE's type helpers: erasure.
package com.intellij.psi.util;

import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.impl.java.JavaParserClassType;

public class TypeConversionUtil {
  public static PsiType erasure(PsiType type) {
    if (type instanceof PsiArrayType) return new PsiArrayType(erasure(((PsiArrayType)type).getComponentType()));
    if (!(type instanceof PsiClassType)) return type;
    PsiClass resolved = ((PsiClassType)type).resolve();
    if (resolved instanceof PsiTypeParameter) {
      PsiClassType[] bounds = ((PsiTypeParameter)resolved).getExtendsListTypes();
      return bounds.length == 0 ? JavaParserClassType.object(resolved) : erasure(bounds[0]);
    }
    return ((PsiClassType)type).rawType();
  }
}
