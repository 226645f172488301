// Stand-in for the Spring plug-in's converter: a bean name resolved in the module's Spring models.
package com.intellij.spring.model.converters;

import com.intellij.openapi.module.Module;
import com.intellij.spring.SpringManager;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

public class SpringBeanResolveConverter extends Converter<SpringBeanPointer> {
  @Override
  public SpringBeanPointer fromString(String s, ConvertContext context) {
    Module module = context.getModule();
    for (SpringBeanPointer pointer : SpringManager.getInstance(module.getProject()).getCombinedModel(module).getAllCommonBeans()) {
      if (s != null && s.trim().equals(pointer.getName())) return pointer;
    }
    return null;
  }
}
