// Stand-in for the host IDE's DOM: an element of an XML file read through a typed interface.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;

public interface DomElement {
  XmlTag getXmlTag();

  XmlElement getXmlElement();

  DomElement getParent();
}
