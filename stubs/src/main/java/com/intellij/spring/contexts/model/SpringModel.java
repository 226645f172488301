// Stand-in for the Spring plug-in's model: the beans of a module's Spring XML files.
package com.intellij.spring.contexts.model;

import com.intellij.spring.model.SpringBeanPointer;

import java.util.List;

public class SpringModel {
  private final List<SpringBeanPointer> myBeans;

  public SpringModel(List<SpringBeanPointer> beans) {
    myBeans = beans;
  }

  public List<SpringBeanPointer> getAllCommonBeans() {
    return myBeans;
  }
}
