// Stand-in for the host IDE's DOM model: the root element of some XML files.
package com.intellij.util.xml.model;

import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;

import java.util.Set;

public interface DomModel<T extends DomElement> {
  T getMergedModel();

  Set<XmlFile> getConfigFiles();
}
