// Stand-in for the host IDE's DOM: a value held in XML text.
package com.intellij.util.xml;

public interface GenericDomValue<T> extends DomElement {
  String getStringValue();

  T getValue();
}
