// Stand-in for the Spring plug-in's bean search: the beans of a model whose class fits.
package com.intellij.spring.model.utils;

import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;

import java.util.ArrayList;
import java.util.List;

public class SpringModelSearchers {
  public static List<SpringBeanPointer> findBeans(SpringModel model, SpringModelSearchParameters.BeanClass parameters) {
    List<SpringBeanPointer> found = new ArrayList<>();
    for (CommonSpringBean bean : model.getAllCommonBeans()) {
      if (parameters.matches(bean.getBeanClass())) found.add(new SpringBeanPointer(bean));
    }
    return found;
  }
}
