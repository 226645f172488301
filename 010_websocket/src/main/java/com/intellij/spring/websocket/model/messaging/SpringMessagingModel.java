/*
 * Offers the messaging URLs of a module, all together or by messaging type, from a collector built
 * for that module. Each variant pairs a display string with the URL pointer it comes from.
 */
package com.intellij.spring.websocket.model.messaging;

import com.intellij.openapi.module.Module;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringMessagingModel {
  private final UrlCollector myUrlCollector;

  public SpringMessagingModel(@NotNull Module module) {
    myUrlCollector = new UrlCollector(module);
  }

  @NotNull
  public Collection<Variant> getAllUrls() {
    // Merges every type's entries into one collection.
    return myUrlCollector.getValue().values();
  }

  @NotNull
  public Collection<Variant> getUrls(@NotNull SpringMessagingType type) {
    return myUrlCollector.getValue().get(type);
  }

  public static class Variant {
    @NotNull public final String presentation;
    @NotNull public final UrlPointer urlDefinition;

    public Variant(@NotNull UrlPointer prefix, @Nullable UrlPointer classPrefix, @NotNull UrlPointer urlDefinition) {
      // Joins the parts without inserting separators; for example, "/app", "/chat" and "/send"
      // give "/app/chat/send", and a null class prefix gives "/app/send".
      this.presentation = prefix.getUrl() + (classPrefix == null ? "" : classPrefix.getUrl()) + urlDefinition.getUrl();
      this.urlDefinition = urlDefinition;
    }
  }
}
