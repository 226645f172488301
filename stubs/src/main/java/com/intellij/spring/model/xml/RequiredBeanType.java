// Stand-in for the Spring plug-in's annotation naming the class a referenced bean must have.
package com.intellij.spring.model.xml;

public @interface RequiredBeanType {
  String[] value();
}
