package chat;

import org.springframework.messaging.simp.SimpMessagingTemplate;

public class Notifier {
  private final SimpMessagingTemplate template;

  public Notifier(SimpMessagingTemplate template) {
    this.template = template;
  }

  public void announce(String text) {
    template.convertAndSend("/topic/news", text);
    template.convertAndSendToUser("bob", "/queue/alerts", text);
    template.convertAndSend(text);
  }
}
