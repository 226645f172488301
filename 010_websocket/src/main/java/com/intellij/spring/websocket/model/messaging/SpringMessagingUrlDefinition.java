/*
 * Describes a messaging URL definition by its type, an optional class mapping and the URL pointers
 * it defines.
 */
package com.intellij.spring.websocket.model.messaging;

import com.intellij.spring.websocket.jam.SpringMessageMapping;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SpringMessagingUrlDefinition {
  /**
   * Nullable here, although the method-level implementation always returns a value.
   */
  @Nullable
  SpringMessagingType getMessagingType();

  @Nullable
  SpringMessageMapping.ClassMapping getClassMapping();

  @NotNull
  List<UrlPointer> getUrlPointers();
}
