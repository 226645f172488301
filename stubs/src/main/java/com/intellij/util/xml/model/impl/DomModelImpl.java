// Stand-in for the host IDE's DOM model base.
package com.intellij.util.xml.model.impl;

import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.model.DomModel;

import java.util.Set;

public class DomModelImpl<T extends DomElement> implements DomModel<T> {
  private final DomFileElement<T> myMergedModel;
  private final Set<XmlFile> myConfigFiles;

  public DomModelImpl(DomFileElement<T> mergedModel, Set<XmlFile> configFiles) {
    myMergedModel = mergedModel;
    myConfigFiles = configFiles;
  }

  @Override
  public T getMergedModel() {
    return myMergedModel.getRootElement();
  }

  @Override
  public Set<XmlFile> getConfigFiles() {
    return myConfigFiles;
  }
}
