/*
 * Abstract WebSocket text encoder for Message; concrete subclasses supply the encoding.
 */
package chat;

import javax.websocket.Encoder;

public abstract class MessageEncoder implements Encoder.Text<Message> {
}
