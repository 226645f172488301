/*
 * Serves WebSocket path /chat/{room}. Text messages are decoded into Message by MessageDecoder,
 * and Message values returned from onText are encoded by MessageEncoder.
 */
package chat;

import java.nio.ByteBuffer;
import javax.websocket.*;
import javax.websocket.server.*;

@ServerEndpoint(value = "/chat/{room}", decoders = MessageDecoder.class, encoders = {MessageEncoder.class})
public class ChatEndpoint {
  @OnOpen public void open(Session session) {}
  @OnMessage public Message onText(Message message, Session session, @PathParam("room") String room) { return message; }
  // The binary handler reads the room path segment as an Integer and replies with the buffer's
  // backing array.
  @OnMessage public byte[] onBinary(ByteBuffer data, @PathParam("room") Integer room) { return data.array(); }
  @OnMessage public void onPong(PongMessage pong) {}
  @OnClose public void close(Session session) {}
}
