package chat;

import javax.websocket.Encoder;
import javax.websocket.EndpointConfig;

public class MessageEncoder implements Encoder.Text<Message> {
  public String encode(Message message) {
    return message.text;
  }

  public void init(EndpointConfig config) {
  }

  public void destroy() {
  }
}
