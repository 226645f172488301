// Stand-in for the host IDE's DOM: a value held in an XML attribute.
package com.intellij.util.xml;

public interface GenericAttributeValue<T> extends GenericDomValue<T> {
}
