/*
 * Sample controller combining two class-level paths with method mappings, a subscription, an
 * explicit @SendTo, and a two-destination @SendToUser on a mapping without a path.
 */
package chat;

import org.springframework.messaging.handler.annotation.*;
import org.springframework.messaging.simp.annotation.*;

@MessageMapping({"/chat", "/room"})
public class ChatController {
  @MessageMapping("/send") @SendTo("/topic/messages") public String send(String message) { return message; }
  @MessageMapping("/join") public String join(String name) { return name; }
  @SubscribeMapping("/members") public String members() { return ""; }
  @MessageMapping @SendToUser({"/queue/reply", "/queue/errors"}) public String whisper(String message) { return message; }
}
