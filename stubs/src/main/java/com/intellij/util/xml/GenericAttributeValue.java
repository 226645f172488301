// Stand-in for the host IDE's DOM: the value of an XML attribute.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlAttributeValue;

public interface GenericAttributeValue<T> extends DomElement {
  String getStringValue();

  T getValue();

  XmlAttributeValue getXmlAttributeValue();
}
