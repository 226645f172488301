// Stand-in for JDOM's element, over an element of the JDK's DOM.
package org.jdom;

public class Element {
  private final org.w3c.dom.Element myElement;

  public Element(org.w3c.dom.Element element) {
    myElement = element;
  }

  public org.w3c.dom.Element getDomElement() {
    return myElement;
  }

  public String getName() {
    return myElement.getTagName();
  }
}
