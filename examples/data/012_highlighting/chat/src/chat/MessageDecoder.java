package chat;

import javax.websocket.Decoder;
import javax.websocket.EndpointConfig;

public class MessageDecoder implements Decoder.Text<Message> {
  public Message decode(String s) {
    Message message = new Message();
    message.text = s;
    return message;
  }

  public boolean willDecode(String s) {
    return true;
  }

  public void init(EndpointConfig config) {
  }

  public void destroy() {
  }
}
