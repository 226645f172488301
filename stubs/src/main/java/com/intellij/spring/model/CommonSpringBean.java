// Stand-in for the Spring plug-in's bean: a name and a class.
package com.intellij.spring.model;

import com.intellij.psi.PsiClass;

public interface CommonSpringBean {
  String getBeanName();

  PsiClass getBeanClass();
}
