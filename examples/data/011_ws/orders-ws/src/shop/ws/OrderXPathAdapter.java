package shop.ws;

import org.springframework.ws.server.endpoint.adapter.XPathParamAnnotationMethodEndpointAdapter;

public class OrderXPathAdapter extends XPathParamAnnotationMethodEndpointAdapter {
}
