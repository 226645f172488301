/*
 * DOM model of the jibx-marshaller tag, typed as the JiBX marshaller bean, with a class-valued
 * target-class attribute and a binding-name attribute.
 */
package com.intellij.spring.ws.model.oxm;

import com.intellij.psi.PsiClass;
import com.intellij.spring.model.xml.BeanType;
import com.intellij.spring.model.xml.DomSpringBeanImpl;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

@BeanType(value = "org.springframework.oxm.jibx.JibxMarshaller")
public abstract class JibxMarshaller extends DomSpringBeanImpl implements SpringWebServiceOxmDomElement {
    /**
     * Required makes the DOM layer report a jibx-marshaller tag that has no target-class
     * attribute.
     */
    @Required
    @NotNull
    public abstract GenericAttributeValue<PsiClass> getTargetClass();

    @NotNull
    public abstract GenericAttributeValue<String> getBindingName();
}
