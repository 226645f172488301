// Stand-in for the Spring plug-in's property definition.
package com.intellij.spring.model.xml.beans;

public interface SpringPropertyDefinition {
}
