// Stand-in for the Spring plug-in's annotation naming the class of beans a custom tag defines.
package com.intellij.spring.model.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BeanType {
  String value();
}
