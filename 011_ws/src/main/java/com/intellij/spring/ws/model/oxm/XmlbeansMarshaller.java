/*
 * DOM model of the xmlbeans-marshaller tag, typed as the XmlBeans marshaller bean, whose only
 * modelled attribute is a reference to an options bean.
 */
package com.intellij.spring.ws.model.oxm;

import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.converters.SpringBeanResolveConverter;
import com.intellij.spring.model.xml.BeanType;
import com.intellij.spring.model.xml.DomSpringBeanImpl;
import com.intellij.spring.model.xml.RequiredBeanType;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.GenericAttributeValue;

@BeanType(value = "org.springframework.oxm.xmlbeans.XmlBeansMarshaller")
public abstract class XmlbeansMarshaller extends DomSpringBeanImpl implements SpringWebServiceOxmDomElement {
    /**
     * The options value is resolved as a bean name, and RequiredBeanType limits the accepted
     * targets to beans of the XmlOptions type.
     */
    @Convert(SpringBeanResolveConverter.class)
    @RequiredBeanType(value = "org.apache.xmlbeans.XmlOptions")
    public abstract GenericAttributeValue<SpringBeanPointer> getOptions();
}
