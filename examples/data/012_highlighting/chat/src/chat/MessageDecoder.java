/*
 * Abstract WebSocket text decoder producing Message; concrete subclasses supply the decoding.
 */
package chat;

import javax.websocket.Decoder;

public abstract class MessageDecoder implements Decoder.Text<Message> {
}
