/*
 * A DOM element for the message broker configuration bean, exposing its application and user
 * destination prefix attributes.
 */
package com.intellij.spring.websocket.model.xml;

import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.xml.BeanType;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

/**
 * Ties this DOM element to the delegating message broker configuration class as its bean type.
 */
@BeanType("org.springframework.web.socket.config.annotation.DelegatingWebSocketMessageBrokerConfiguration")
public interface MessageBroker extends DomElement, CommonSpringBean {
  /**
   * The attribute value wrapper itself is never null, though the string it holds may be.
   */
  @NotNull
  GenericAttributeValue<String> getApplicationDestinationPrefix();

  @NotNull
  GenericAttributeValue<String> getUserDestinationPrefix();
}
