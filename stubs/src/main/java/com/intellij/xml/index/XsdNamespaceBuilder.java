// Stand-in for the host IDE's XSD index entry: the target namespace a schema declares.
package com.intellij.xml.index;

public class XsdNamespaceBuilder {
  private final String myNamespace;

  public XsdNamespaceBuilder(String namespace) {
    myNamespace = namespace;
  }

  public String getNamespace() {
    return myNamespace;
  }
}
