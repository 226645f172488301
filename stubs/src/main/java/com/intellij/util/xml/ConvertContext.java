// Stand-in for the host IDE's DOM: the element whose value is converted, and its module.
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;

public record ConvertContext(DomElement element) {
  public Module getModule() {
    return ModuleUtilCore.findModuleForPsiElement(element.getXmlTag());
  }
}
