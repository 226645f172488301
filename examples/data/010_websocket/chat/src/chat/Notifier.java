/*
 * Sends once to a topic, once to a user queue, and once with a payload but no destination.
 */
package chat;

import org.springframework.messaging.simp.SimpMessagingTemplate;

public class Notifier {
  SimpMessagingTemplate template;

  void announce(String text) {
    template.convertAndSend("/topic/news", text);
    template.convertAndSendToUser("bob", "/queue/alerts", text);
    template.convertAndSend(text);
  }
}
