/*
 * A URL definition made from one method element, carrying its messaging type and a single URL
 * pointer, and never a class mapping.
 */
package com.intellij.spring.websocket.model.messaging;

import com.intellij.psi.PsiElement;
import com.intellij.spring.websocket.jam.SpringMessageMapping;
import com.intellij.util.SmartList;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringMessagingMethodUrlDefinition implements SpringMessagingUrlDefinition {
  @NotNull private final SpringMessagingType myMessagingType;
  @NotNull private final UrlPointer myUrlPointer;

  public SpringMessagingMethodUrlDefinition(@NotNull SpringMessagingType messagingType, @NotNull PsiElement element, @NotNull String url) {
    myMessagingType = messagingType;
    // The element and URL are combined once, at construction.
    myUrlPointer = new UrlPointer(element, url);
  }

  @NotNull
  @Override
  public SpringMessagingType getMessagingType() {
    return myMessagingType;
  }

  /**
   * Always returns null.
   */
  @Nullable
  @Override
  public SpringMessageMapping.ClassMapping getClassMapping() {
    return null;
  }

  @NotNull
  @Override
  public List<UrlPointer> getUrlPointers() {
    // Returns a new one-element list on each call.
    return new SmartList<>(myUrlPointer);
  }
}
