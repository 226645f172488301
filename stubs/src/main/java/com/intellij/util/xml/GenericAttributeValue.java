// Stand-in for the host IDE's DOM: a value held in an XML attribute.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlAttributeValue;

public interface GenericAttributeValue<T> extends GenericDomValue<T> {
  XmlAttributeValue getXmlAttributeValue();
}
