/*
 * Sets two application destination prefixes, one ending in a slash, and one user destination
 * prefix.
 */
package chat;

import org.springframework.messaging.simp.config.MessageBrokerRegistry;

public class WebSocketConfig {
  void configureMessageBroker(MessageBrokerRegistry registry) {
    registry.setApplicationDestinationPrefixes("/app/", "/ws");
    registry.setUserDestinationPrefix("/personal/");
  }
}
