// Stand-in for the host IDE's Java PSI: a class, interface, enum or annotation type.
package com.intellij.psi;

import java.util.ArrayList;
import java.util.List;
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

  default PsiMethod[] findMethodsByName(String name, boolean checkBases) {
    List<PsiMethod> result = new ArrayList<>();
    for (PsiMethod method : getMethods()) {
      if (method.getName().equals(name)) result.add(method);
    }
    for (PsiClassType superType : checkBases ? getSuperTypes() : new PsiClassType[0]) {
      PsiClass superClass = superType.resolve();
      if (superClass != null) result.addAll(List.of(superClass.findMethodsByName(name, true)));
    }
    return result.toArray(PsiMethod.EMPTY_ARRAY);
  }
}
