/*
 * Models @SendTo on methods for JAM, with its META and annotation meta built from one annotation
 * name.
 */
package com.intellij.spring.websocket.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;

import org.jetbrains.annotations.NotNull;

public abstract class SpringSendTo extends SpringMessagingUrlMethodAnnotation {
  public static final String ANNOTATION = "org.springframework.messaging.handler.annotation.SendTo";
  private static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta(ANNOTATION);
  /**
   * The annotation meta must be initialized before this line, because static fields are set in
   * order.
   */
  public static final JamMethodMeta<SpringSendTo> META = new JamMethodMeta<>(SpringSendTo.class).addAnnotation(ANNOTATION_META);

  /**
   * Tells the base class which annotation to read values from.
   */
  @NotNull
  @Override
  protected JamAnnotationMeta getAnnotationMeta() {
    return ANNOTATION_META;
  }
}
