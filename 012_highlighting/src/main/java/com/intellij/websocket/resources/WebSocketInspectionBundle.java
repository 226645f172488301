/*
 * Looks up inspection messages by key in the websocket resource bundle and fills MessageFormat
 * placeholders, for example {0} from params[0].
 */
package com.intellij.websocket.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class WebSocketInspectionBundle {
  @NonNls private static final String BUNDLE = "com.intellij.websocket.resources.WebSocketInspectionBundle";

  private WebSocketInspectionBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, Object... params) {
    // ResourceBundle.getString throws MissingResourceException for an unknown key.
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
