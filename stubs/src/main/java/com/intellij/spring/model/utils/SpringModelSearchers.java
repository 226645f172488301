// Stand-in for the Spring plug-in's bean search: the beans whose class is the searched one or, if asked, an inheritor.
package com.intellij.spring.model.utils;

import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;

import java.util.List;
import java.util.stream.Collectors;

public class SpringModelSearchers {
  public static List<SpringBeanPointer> findBeans(SpringModel model, SpringModelSearchParameters.BeanClass parameters) {
    String searched = parameters.getSearchClass().getQualifiedName();
    return model.getAllCommonBeans().stream().filter(bean -> bean.getBeanClass() != null && (parameters.isWithInheritors()
      ? InheritanceUtil.isInheritor(bean.getBeanClass(), searched) : searched.equals(bean.getBeanClass().getQualifiedName())))
      .collect(Collectors.toList());
  }
}
