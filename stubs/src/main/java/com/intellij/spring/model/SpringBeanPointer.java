// Stand-in for the Spring plug-in's pointer to a bean.
package com.intellij.spring.model;

public class SpringBeanPointer {
  private final CommonSpringBean myBean;

  public SpringBeanPointer(CommonSpringBean bean) {
    myBean = bean;
  }

  public CommonSpringBean getSpringBean() {
    return myBean;
  }

  public String getName() {
    return myBean.getBeanName();
  }
}
