// Stand-in for the host IDE's DOM: the file element holding a file's root element.
package com.intellij.util.xml.impl;

import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;

public class DomFileElementImpl<T extends DomElement> implements DomFileElement<T> {
  private final XmlFile myFile;
  private final T myRootElement;

  public DomFileElementImpl(XmlFile file, Class<T> rootClass) {
    myFile = file;
    myRootElement = DomInvocationHandler.createElement(rootClass, null, file.getRootTag(), null, this);
  }

  @Override
  public T getRootElement() {
    return myRootElement;
  }

  @Override
  public XmlFile getFile() {
    return myFile;
  }

  @Override
  public XmlTag getXmlTag() {
    return null;
  }

  @Override
  public XmlElement getXmlElement() {
    return myFile;
  }

  @Override
  public DomElement getParent() {
    return null;
  }
}
