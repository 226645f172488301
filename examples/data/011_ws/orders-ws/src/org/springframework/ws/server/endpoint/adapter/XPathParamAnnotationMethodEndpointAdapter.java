/*
 * Empty class declared under a Spring Web Services package name.
 */
package org.springframework.ws.server.endpoint.adapter;

public class XPathParamAnnotationMethodEndpointAdapter {
}
