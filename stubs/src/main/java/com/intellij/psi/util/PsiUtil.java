// Stand-in for the host IDE's Java PSI helpers: the type argument a type gives a generic supertype, the language level.
package com.intellij.psi.util;

import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.*;

public class PsiUtil {
  public static LanguageLevel getLanguageLevel(PsiElement element) {
    // Always the highest level here, unlike the IDE, which returns the level set for the element's
    // module or project.
    return LanguageLevel.HIGHEST;
  }

  public static PsiType substituteTypeParameter(PsiType type, String superClass, int index, boolean eraseTypeParameter) {
    if (!(type instanceof PsiClassType)) return null;
    PsiClassType classType = (PsiClassType)type;
    PsiClass aClass = classType.resolve();
    if (aClass == null || aClass instanceof PsiTypeParameter) return null;
    PsiType[] arguments = classType.getParameters();
    if (superClass.equals(aClass.getQualifiedName())) {
      if (index >= arguments.length) return null;
      return eraseTypeParameter ? TypeConversionUtil.erasure(arguments[index]) : arguments[index];
    }
    PsiTypeParameter[] typeParameters = aClass.getTypeParameters();
    for (PsiClassType superType : aClass.getSuperTypes()) {
      PsiType found = substituteTypeParameter(superType, superClass, index, false);
      if (found == null) continue;
      PsiClass foundClass = found instanceof PsiClassType ? ((PsiClassType)found).resolve() : null;
      for (int i = 0; i < typeParameters.length && i < arguments.length; i++) {
        if (foundClass instanceof PsiTypeParameter && typeParameters[i].getName().equals(foundClass.getName())) found = arguments[i];
      }
      return eraseTypeParameter ? TypeConversionUtil.erasure(found) : found;
    }
    return null;
  }
}
