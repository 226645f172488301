// Stand-in for the host IDE's XML PSI: the value of an attribute of a tag.
package com.intellij.psi.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.IOException;

public class XmlAttributeValue implements XmlElement {
  private final XmlTag myTag;
  private final String myName;

  public XmlAttributeValue(XmlTag tag, String name) {
    myTag = tag;
    myName = name;
  }

  public String getValue() {
    return myTag.getAttributeValue(myName);
  }

  @Override
  public String getText() {
    return myName + "=\"" + getValue() + "\"";
  }

  @Override
  public int getTextOffset() {
    try {
      return Math.max(0, getContainingFile().getVirtualFile().loadText().indexOf(getText()));
    }
    catch (IOException e) {
      return 0;
    }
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
