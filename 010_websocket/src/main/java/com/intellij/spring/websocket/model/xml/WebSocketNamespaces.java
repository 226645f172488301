/*
 * Registers the Spring websocket XML schema namespace and ties its custom tags to bean model
 * classes.
 */
package com.intellij.spring.websocket.model.xml;

import com.intellij.spring.dom.SpringCustomNamespaces;
import com.intellij.spring.model.CommonSpringBean;

import java.util.List;

public class WebSocketNamespaces extends SpringCustomNamespaces {
  @Override
  public String getNamespace() {
    return "http://www.springframework.org/schema/websocket";
  }

  @Override
  public List<Class<? extends CommonSpringBean>> getBeanClasses() {
    // MessageBroker is the only bean class offered for this namespace.
    return List.of(MessageBroker.class);
  }
}
