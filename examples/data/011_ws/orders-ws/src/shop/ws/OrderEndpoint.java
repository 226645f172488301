/*
 * Marks as a Spring Web Services endpoint an empty class that extends the XPath-parameter method
 * adapter.
 */
package shop.ws;

@org.springframework.ws.server.endpoint.annotation.Endpoint
public class OrderEndpoint extends org.springframework.ws.server.endpoint.adapter.XPathParamAnnotationMethodEndpointAdapter {
}
