/*
 * DOM model of the marshalling-endpoints tag, typed as the marshalling method endpoint adapter
 * bean. It has two attributes, and each one is a reference to another bean. Each reference is
 * checked against the OXM unmarshaller or marshaller interface.
 */
package com.intellij.spring.ws.model.ws;

import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.converters.SpringBeanResolveConverter;
import com.intellij.spring.model.xml.BeanType;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.spring.model.xml.DomSpringBeanImpl;
import com.intellij.spring.model.xml.RequiredBeanType;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

@BeanType(value = "org.springframework.ws.server.endpoint.adapter.MarshallingMethodEndpointAdapter")
public abstract class MarshallingEndpoints extends DomSpringBeanImpl implements SpringWebServiceDomElement, DomSpringBean {

    /**
     * Resolved as a bean name, and only beans that implement the OXM Unmarshaller interface are
     * accepted.
     */
    @Convert(SpringBeanResolveConverter.class)
    @RequiredBeanType(value = "org.springframework.oxm.Unmarshaller")
    public abstract GenericAttributeValue<SpringBeanPointer> getUnmarshaller();

    /**
     * Resolved as a bean name, and only beans that implement the OXM Marshaller interface are
     * accepted.
     */
    @Convert(SpringBeanResolveConverter.class)
    @RequiredBeanType(value = "org.springframework.oxm.Marshaller")
    public abstract GenericAttributeValue<SpringBeanPointer> getMarshaller();


}
