package com.intellij.spring.ws.model.ws;

import com.intellij.util.xml.DomElement;

/**
 * A tag of the Spring Web Services namespace.
 */
public interface SpringWebServiceDomElement extends DomElement {
}
