// Stand-in for the host IDE's Java PSI: a class, interface, enum or annotation type.
package com.intellij.psi;

import com.intellij.util.ArrayFactory;

public interface PsiClass extends PsiMember {
  PsiClass[] EMPTY_ARRAY = new PsiClass[0];
  ArrayFactory<PsiClass> ARRAY_FACTORY = PsiClass[]::new;

  String getQualifiedName();

  PsiMethod[] getMethods();

  PsiClass[] getInnerClasses();

  PsiTypeParameter[] getTypeParameters();

  boolean isInterface();

  PsiClassType[] getSuperTypes();
}
