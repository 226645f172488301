// Stand-in for the host IDE's DOM: an element of an XML model bound to a tag.
package com.intellij.util.xml;

public interface DomElement {
}
