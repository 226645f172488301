// Stand-in for the Spring plug-in's bean search parameters.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

public class SpringModelSearchParameters {
  public static BeanClass byClass(PsiClass aClass) {
    return new BeanClass(aClass);
  }

  public static class BeanClass {
    private final PsiClass myClass;
    private boolean myWithInheritors;

    private BeanClass(PsiClass aClass) {
      myClass = aClass;
    }

    public BeanClass withInheritors() {
      myWithInheritors = true;
      return this;
    }

    public PsiClass getSearchClass() {
      return myClass;
    }

    public boolean isWithInheritors() {
      return myWithInheritors;
    }
  }
}
