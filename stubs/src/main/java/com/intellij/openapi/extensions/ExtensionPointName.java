// Stand-in for the host IDE's extension points: registrations read from every META-INF/plugin.xml on the class path.
package com.intellij.openapi.extensions;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(String name) {
    myName = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  /**
   * New instances are built by reflection on every call, whereas the platform creates each
   * extension once and hands back the same objects.
   */
  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    List<T> extensions = new ArrayList<>();
    for (Element registration : registrations(myName)) {
      try {
        var constructor = Class.forName(registration.getAttribute("implementation")).getDeclaredConstructor();
        constructor.setAccessible(true);
        extensions.add((T)constructor.newInstance());
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create " + registration.getAttribute("implementation"), e);
      }
    }
    return extensions;
  }

  public static List<Element> registrations(String qualifiedName) {
    List<Element> result = new ArrayList<>();
    try {
      for (URL url : Collections.list(ExtensionPointName.class.getClassLoader().getResources("META-INF/plugin.xml"))) {
        NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.openStream()).getElementsByTagName("extensions");
        for (int i = 0; i < extensions.getLength(); i++) {
          String namespace = ((Element)extensions.item(i)).getAttribute("defaultExtensionNs");
          for (Node child = extensions.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (namespace + "." + child.getNodeName()).equals(qualifiedName)) result.add((Element)child);
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read plugin.xml registrations", e);
    }
    return result;
  }
}
