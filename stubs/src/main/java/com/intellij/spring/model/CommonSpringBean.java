// Stand-in for the Spring plug-in's bean of any kind.
package com.intellij.spring.model;

public interface CommonSpringBean {
}
