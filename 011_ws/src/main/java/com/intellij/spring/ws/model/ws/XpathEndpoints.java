/*
 * DOM model of the xpath-endpoints tag, typed as the XPath parameter endpoint adapter bean, whose
 * namespace children declare prefix and URI pairs.
 */
package com.intellij.spring.ws.model.ws;

import com.intellij.spring.model.xml.BeanType;
import com.intellij.spring.model.xml.DomSpringBean;
import com.intellij.spring.model.xml.DomSpringBeanImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@BeanType(value = "org.springframework.ws.server.endpoint.adapter.XPathParamAnnotationMethodEndpointAdapter")
public abstract class XpathEndpoints extends DomSpringBeanImpl implements SpringWebServiceDomElement, DomSpringBean {

    /**
     * getXPathNamespacePrefixes reads these children and skips any entry whose prefix or URI is
     * blank.
     */
    @NotNull
    public abstract List<Namespace> getNamespaces();


}
