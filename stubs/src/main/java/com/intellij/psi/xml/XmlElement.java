// Stand-in for the host IDE's XML PSI: an element of an XML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlElement extends PsiElement {
}
