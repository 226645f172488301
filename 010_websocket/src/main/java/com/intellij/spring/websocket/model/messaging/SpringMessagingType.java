/*
 * Maps each messaging annotation's JAM class to a messaging type and records whether a class-level
 * annotation affects it. byClass finds the type for a given JAM class, and two arrays group the
 * types by the prefix they use.
 */
package com.intellij.spring.websocket.model.messaging;

import com.intellij.spring.websocket.jam.SpringMessageMapping;
import com.intellij.spring.websocket.jam.SpringMessagingUrlMethodAnnotation;
import com.intellij.spring.websocket.jam.SpringSendTo;
import com.intellij.spring.websocket.jam.SpringSendToUser;
import com.intellij.spring.websocket.jam.SpringSubscribeMapping;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum SpringMessagingType {
  /**
   * The second argument is true only for the two mapping types, marking them as affected by a
   * class-level annotation.
   */
  MESSAGE_MAPPING(SpringMessageMapping.MethodMapping.class, true),
  SUBSCRIBE_MAPPING(SpringSubscribeMapping.class, true),
  SEND_TO(SpringSendTo.class, false),
  SEND_TO_USER(SpringSendToUser.class, false);

  /**
   * The types that take the application destination prefix.
   */
  public static final SpringMessagingType[] APP_PREFIX_TYPES = {MESSAGE_MAPPING, SUBSCRIBE_MAPPING};
  public static final SpringMessagingType[] USER_PREFIX_TYPES = {SEND_TO_USER};

  public final boolean isAffectedByClassAnnotation;
  private final Class<? extends SpringMessagingUrlMethodAnnotation> myJamClass;

  SpringMessagingType(@NotNull Class<? extends SpringMessagingUrlMethodAnnotation> jamClass, boolean affectedByClassAnnotation) {
    myJamClass = jamClass;
    isAffectedByClassAnnotation = affectedByClassAnnotation;
  }

  /**
   * isAssignableFrom lets a subclass match, so a JAM subclass of SpringSendTo maps to SEND_TO. The
   * first match in declaration order wins, and null is returned when no type matches.
   */
  @Nullable
  public static SpringMessagingType byClass(@NotNull Class<? extends SpringMessagingUrlMethodAnnotation> jamClass) {
    for (SpringMessagingType type : values()) {
      if (type.myJamClass.isAssignableFrom(jamClass)) return type;
    }
    return null;
  }
}
