// Stand-in for the host IDE's inheritance checks; a class counts as its own inheritor.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

public class InheritanceUtil {
  public static boolean isInheritor(PsiType type, String baseClassName) {
    return type instanceof PsiClassType && isInheritor(((PsiClassType)type).resolve(), baseClassName);
  }

  public static boolean isInheritor(PsiClass aClass, String baseClassName) {
    if (aClass == null) return false;
    if (baseClassName.equals(aClass.getQualifiedName())) return true;
    for (PsiClassType superType : aClass.getSuperTypes()) {
      if (isInheritor(superType, baseClassName)) return true;
    }
    return false;
  }
}
