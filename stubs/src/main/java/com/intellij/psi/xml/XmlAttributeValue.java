// Stand-in for the host IDE's XML PSI: the value of an attribute of a tag.
package com.intellij.psi.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class XmlAttributeValue implements XmlElement {
  private final XmlTag myTag;
  private final String myName;

  public XmlAttributeValue(XmlTag tag, String name) {
    myTag = tag;
    myName = name;
  }

  @Override
  public String getText() {
    return myName + "=\"" + myTag.getAttributeValue(myName) + "\"";
  }

  @Override
  public PsiElement getParent() {
    return myTag;
  }

  @Override
  public PsiFile getContainingFile() {
    return myTag.getContainingFile();
  }

  @Override
  public Project getProject() {
    return myTag.getProject();
  }
}
