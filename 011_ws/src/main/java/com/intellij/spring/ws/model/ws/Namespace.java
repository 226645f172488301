/*
 * DOM element pairing a namespace prefix attribute with its URI attribute.
 */
package com.intellij.spring.ws.model.ws;

import com.intellij.util.xml.GenericAttributeValue;

public interface Namespace extends SpringWebServiceDomElement {
    GenericAttributeValue<String> getPrefix();

    GenericAttributeValue<String> getUri();
}
