package chat;

import javax.websocket.ClientEndpoint;
import javax.websocket.OnMessage;

@ClientEndpoint(decoders = MessageDecoder.class)
public class Client {
  @OnMessage
  public void onMessage(Message message) {
  }
}
