// Stand-in for the Spring plug-in's model: the beans of some Spring XML files of a module.
package com.intellij.spring.contexts.model;

import com.intellij.openapi.module.Module;
import com.intellij.spring.model.CommonSpringBean;

import java.util.List;

public class SpringModel {
  private final List<CommonSpringBean> myBeans;

  public SpringModel(Module module, List<CommonSpringBean> beans) {
    myBeans = beans;
  }

  public List<CommonSpringBean> getAllCommonBeans() {
    return myBeans;
  }
}
