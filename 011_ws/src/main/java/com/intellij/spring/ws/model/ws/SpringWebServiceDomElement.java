/*
 * Marker base type shared by the web service DOM elements in this package.
 */
package com.intellij.spring.ws.model.ws;

import com.intellij.util.xml.DomElement;

public interface SpringWebServiceDomElement extends DomElement {
}
