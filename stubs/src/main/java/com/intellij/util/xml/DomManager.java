// Stand-in for the host IDE's DOM manager: binds an XML file to a root class named like its root tag.
package com.intellij.util.xml;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.impl.DomFileElementImpl;
import com.intellij.util.xml.impl.DomInvocationHandler;

public class DomManager {
  public static DomManager getDomManager(Project project) {
    return project.getService(DomManager.class, p -> new DomManager());
  }

  public <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> aClass) {
    XmlTag root = file == null ? null : file.getRootTag();
    if (root == null || !root.getLocalName().equals(DomInvocationHandler.xmlName(aClass.getSimpleName()))) return null;
    return new DomFileElementImpl<>(file, aClass);
  }
}
