// Stand-in for the Spring plug-in's base of custom-namespace beans: named by the id attribute, typed by @BeanType.
package com.intellij.spring.model.xml;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.utils.SpringCommonUtils;

public abstract class DomSpringBeanImpl implements DomSpringBean {
  @Override
  public String getBeanName() {
    return getXmlTag().getAttributeValue("id");
  }

  @Override
  public PsiClass getBeanClass() {
    return SpringCommonUtils.findLibraryClass(ModuleUtilCore.findModuleForPsiElement(getXmlTag()), getClass().getAnnotation(BeanType.class).value());
  }
}
