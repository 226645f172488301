// Stand-in for the Spring plug-in's bean defined by an XML tag.
package com.intellij.spring.model.xml;

import com.intellij.spring.model.CommonSpringBean;
import com.intellij.util.xml.DomElement;

public interface DomSpringBean extends CommonSpringBean, DomElement {
}
