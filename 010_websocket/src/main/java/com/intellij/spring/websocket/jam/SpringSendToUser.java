/*
 * Models @SendToUser on methods for JAM, with its META and annotation meta built from one
 * annotation name.
 */
package com.intellij.spring.websocket.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMethodMeta;

import org.jetbrains.annotations.NotNull;

public abstract class SpringSendToUser extends SpringMessagingUrlMethodAnnotation {
  public static final String ANNOTATION = "org.springframework.messaging.simp.annotation.SendToUser";
  private static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta(ANNOTATION);
  /**
   * Relies on ANNOTATION_META being initialized first, since static fields are set in declaration
   * order.
   */
  public static final JamMethodMeta<SpringSendToUser> META = new JamMethodMeta<>(SpringSendToUser.class).addAnnotation(ANNOTATION_META);

  /**
   * Tells the base class which annotation to read values from.
   */
  @NotNull
  @Override
  protected JamAnnotationMeta getAnnotationMeta() {
    return ANNOTATION_META;
  }
}
