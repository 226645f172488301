/*
 * Marker base type shared by the OXM DOM elements in this package.
 */
package com.intellij.spring.ws.model.oxm;

import com.intellij.util.xml.DomElement;

public interface SpringWebServiceOxmDomElement extends DomElement {
}
