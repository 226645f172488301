/*
 * DOM model of the jaxb2-marshaller tag, typed as the JAXB 2 marshaller bean, exposing its
 * context-path attribute and its class-to-be-bound children.
 */
package com.intellij.spring.ws.model.oxm;

import com.intellij.spring.model.xml.BeanType;
import com.intellij.spring.model.xml.DomSpringBeanImpl;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * BeanType sets the bean class that this tag stands for in the Spring model.
 */
@BeanType(value = "org.springframework.oxm.jaxb.Jaxb2Marshaller")
public abstract class Jaxb2Marshaller extends DomSpringBeanImpl implements SpringWebServiceOxmDomElement {
    @NotNull
    public abstract GenericAttributeValue<String> getContextPath();

    @NotNull
    public abstract List<ClassToBeBound> getClassToBeBounds();
}
