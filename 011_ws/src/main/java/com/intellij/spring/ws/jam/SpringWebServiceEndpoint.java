/*
 * JAM model for classes carrying the Spring Web Services @Endpoint annotation; META is the class
 * meta through which the JAM service recognizes and builds these elements.
 */
package com.intellij.spring.ws.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;

public abstract class SpringWebServiceEndpoint implements JamElement {
    public static final JamClassMeta<SpringWebServiceEndpoint> META = new JamClassMeta<>(SpringWebServiceEndpoint.class)
            .addAnnotation(new JamAnnotationMeta("org.springframework.ws.server.endpoint.annotation.Endpoint"));
}
