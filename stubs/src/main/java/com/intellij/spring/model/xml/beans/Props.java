// Stand-in for the Spring plug-in's DOM: a <props> value.
package com.intellij.spring.model.xml.beans;

import com.intellij.util.xml.DomElement;

import java.util.List;

public interface Props extends DomElement {
  List<Prop> getProps();
}
