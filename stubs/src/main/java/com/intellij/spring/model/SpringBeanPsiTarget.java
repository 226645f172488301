// Stand-in for the Spring plug-in's navigation target of a bean.
package com.intellij.spring.model;

import com.intellij.pom.PomTarget;

public class SpringBeanPsiTarget implements PomTarget {
  private final CommonSpringBean myBean;

  public SpringBeanPsiTarget(CommonSpringBean bean) {
    myBean = bean;
  }

  public CommonSpringBean getSpringBean() {
    return myBean;
  }
}
