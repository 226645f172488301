// Stand-in for the host IDE's JDOM helpers.
package com.intellij.openapi.util;

import org.jdom.Element;

import java.io.File;
import javax.xml.parsers.DocumentBuilderFactory;

public class JDOMUtil {
  public static Element load(File file) {
    try {
      return new Element(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
    }
    catch (Exception e) {
      // Unlike the IDE's JDOMUtil, read failures throw IllegalStateException here instead of
      // checked exceptions.
      throw new IllegalStateException("Cannot read " + file, e);
    }
  }
}
