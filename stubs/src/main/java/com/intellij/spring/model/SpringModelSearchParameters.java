// Stand-in for the Spring plug-in's bean search parameters: beans of a class, or of its inheritors too.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;
import com.intellij.psi.util.InheritanceUtil;

public class SpringModelSearchParameters {
  public static BeanClass byClass(PsiClass aClass) {
    return new BeanClass(aClass);
  }

  public static class BeanClass {
    private final PsiClass mySearchClass;
    private boolean myWithInheritors;

    private BeanClass(PsiClass searchClass) {
      mySearchClass = searchClass;
    }

    public BeanClass withInheritors() {
      myWithInheritors = true;
      return this;
    }

    public boolean matches(PsiClass beanClass) {
      if (beanClass == null) return false;
      return myWithInheritors ? InheritanceUtil.isInheritor(beanClass, mySearchClass.getQualifiedName())
                              : mySearchClass.getQualifiedName().equals(beanClass.getQualifiedName());
    }
  }
}
