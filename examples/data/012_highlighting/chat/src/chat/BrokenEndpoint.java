/*
 * Declares a WebSocket server endpoint at /broken/{id} with two @OnOpen methods and five
 * @OnMessage methods, each with a different parameter list and return type.
 */
package chat;

import javax.websocket.*;
import javax.websocket.server.*;

@ServerEndpoint("/broken/{id}")
public class BrokenEndpoint {
  @OnOpen public void open(Session session) {}
  @OnOpen public void openAgain(Session session) {}
  @OnMessage public void nothing() {}
  @OnMessage public void twoTexts(String first, String second) {}
  @OnMessage public Message binary(byte[] data, Session first, Session second) { return null; }
  @OnMessage public void reader(java.io.Reader reader) {}
  @OnMessage public void unknown(Object what, @PathParam("id") Object id) {}
}
