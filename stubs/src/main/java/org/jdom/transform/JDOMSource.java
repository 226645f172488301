// Stand-in for JDOM's XML source: the element written out as XML text.
package org.jdom.transform;

import org.jdom.Element;
import org.xml.sax.InputSource;

import java.io.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Not a javax.xml.transform Source here, unlike JDOM's JDOMSource, which extends SAXSource.
 */
public class JDOMSource {
  private final Element myElement;

  public JDOMSource(Element element) {
    myElement = element;
  }

  public InputSource getInputSource() {
    StringWriter text = new StringWriter();
    try {
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(myElement.getDomElement()), new StreamResult(text));
    }
    catch (TransformerException e) {
      throw new IllegalStateException(e);
    }
    return new InputSource(new StringReader(text.toString()));
  }
}
