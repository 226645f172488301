// Stand-in for the host IDE's DOM: an XML file bound to its root element class.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;

public interface DomFileElement<T extends DomElement> extends DomElement {
  T getRootElement();

  XmlFile getFile();
}
