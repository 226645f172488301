/*
 * Maps the Spring Web Services XML namespaces to DOM model classes. getNamespacePolicies binds two
 * registry keys to the OXM and web-services schema URIs. registerExtensions then attaches tag
 * names under each of those keys to the classes that model the tags. The two methods are joined
 * only through the shared key strings.
 */
package com.intellij.spring.ws.model;

import com.intellij.spring.dom.CustomNamespaceRegistrar;
import com.intellij.spring.dom.SpringCustomNamespaces;
import com.intellij.spring.ws.model.oxm.Jaxb1Marshaller;
import com.intellij.spring.ws.model.oxm.Jaxb2Marshaller;
import com.intellij.spring.ws.model.oxm.JibxMarshaller;
import com.intellij.spring.ws.model.oxm.XmlbeansMarshaller;
import com.intellij.spring.ws.model.ws.MarshallingEndpoints;
import com.intellij.spring.ws.model.ws.XpathEndpoints;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;

public class SpringWebServicesCustomNamespaces extends SpringCustomNamespaces {

    @Override
    public NamespacePolicies getNamespacePolicies() {
        // Each key here must match a key passed to CustomNamespaceRegistrar.create below, or those
        // tags get no namespace.
        return new NamespacePolicies().
                add("Spring WS OXM namespace key", "http://www.springframework.org/schema/oxm").
                add("Spring WS namespace key", "http://www.springframework.org/schema/web-services");
    }

    /**
     * Each add call pairs a tag's local name with the abstract DOM class that backs that tag
     * within the namespace chosen by the key.
     */
    @Override
    public void registerExtensions(DomExtensionsRegistrar registrar) {
        // The OXM namespace holds four marshaller tags, and each one is modelled as its own bean
        // class.
        CustomNamespaceRegistrar.create(registrar, "Spring WS OXM namespace key").
        add("jaxb2-marshaller", Jaxb2Marshaller.class).
        add("jaxb1-marshaller", Jaxb1Marshaller.class).
        add("jibx-marshaller", JibxMarshaller.class).
        add("xmlbeans-marshaller", XmlbeansMarshaller.class);

        // The web-services namespace holds the two endpoint adapter tags, which the util class
        // later finds by bean type.
        CustomNamespaceRegistrar.create(registrar, "Spring WS namespace key").
        add("xpath-endpoints", XpathEndpoints.class).
        add("marshalling-endpoints", MarshallingEndpoints.class);

    }
}
