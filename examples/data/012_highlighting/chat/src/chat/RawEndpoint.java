/*
 * Subclasses the programmatic Endpoint with an empty onOpen, and also carries @OnClose and
 * @OnMessage methods.
 */
package chat;

import javax.websocket.*;

public class RawEndpoint extends Endpoint {
  public void onOpen(Session session, EndpointConfig config) {}
  @OnClose public void closed(Session session) {}
  @OnMessage public Message received(String text) { return null; }
}
