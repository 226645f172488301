// Stand-in for the Spring plug-in's property helpers.
package com.intellij.spring.model.utils;

import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.xml.beans.SpringBean;
import com.intellij.spring.model.xml.beans.SpringPropertyDefinition;

public class SpringPropertyUtils {
  public static SpringPropertyDefinition findPropertyByName(CommonSpringBean bean, String name) {
    // Any bean kind other than SpringBean throws ClassCastException here, unlike in the Spring
    // plug-in.
    return ((SpringBean)bean).getProperties().stream().filter(property -> name.equals(property.getName().getStringValue())).findFirst().orElse(null);
  }
}
