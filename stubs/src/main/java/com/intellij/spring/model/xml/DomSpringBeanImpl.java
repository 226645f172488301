// Stand-in for the Spring plug-in's base of custom-namespace beans.
package com.intellij.spring.model.xml;

public abstract class DomSpringBeanImpl implements DomSpringBean {
}
