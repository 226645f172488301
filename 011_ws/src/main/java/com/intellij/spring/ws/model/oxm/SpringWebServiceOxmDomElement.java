package com.intellij.spring.ws.model.oxm;

import com.intellij.util.xml.DomElement;

/**
 * A tag of the Spring OXM namespace.
 */
public interface SpringWebServiceOxmDomElement extends DomElement {
}
