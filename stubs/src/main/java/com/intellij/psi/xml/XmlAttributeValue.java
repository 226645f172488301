// Stand-in for the host IDE's XML PSI: the value of an attribute.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlAttributeValue extends PsiElement {
  String getValue();
}
