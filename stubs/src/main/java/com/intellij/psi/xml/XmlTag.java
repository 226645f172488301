// Stand-in for the host IDE's XML PSI: a tag, over a JDK DOM element.
package com.intellij.psi.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

public class XmlTag implements XmlElement {
  private final Element myElement;
  private final XmlElement myParent;
  private List<XmlTag> mySubTags;

  public XmlTag(Element element, XmlElement parent) {
    myElement = element;
    myParent = parent;
  }

  public String getName() {
    return myElement.getTagName();
  }

  public String getLocalName() {
    return myElement.getLocalName() == null ? myElement.getTagName() : myElement.getLocalName();
  }

  public String getNamespace() {
    return myElement.getNamespaceURI();
  }

  public String getAttributeValue(String name) {
    return myElement.hasAttribute(name) ? myElement.getAttribute(name) : null;
  }

  public synchronized XmlTag[] getSubTags() {
    if (mySubTags == null) {
      mySubTags = new ArrayList<>();
      for (Node child = myElement.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof Element) mySubTags.add(new XmlTag((Element)child, this));
      }
    }
    return mySubTags.toArray(new XmlTag[0]);
  }

  public XmlTag[] findSubTags(String localName) {
    List<XmlTag> found = new ArrayList<>();
    for (XmlTag tag : getSubTags()) {
      if (tag.getLocalName().equals(localName)) found.add(tag);
    }
    return found.toArray(new XmlTag[0]);
  }

  public XmlTag findFirstSubTag(String localName) {
    XmlTag[] found = findSubTags(localName);
    return found.length == 0 ? null : found[0];
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiFile getContainingFile() {
    return myParent.getContainingFile();
  }

  @Override
  public Project getProject() {
    return myParent.getProject();
  }

  @Override
  public String getText() {
    return myElement.getTextContent().trim();
  }

  @Override
  public String toString() {
    return "XmlTag:" + getName();
  }
}
