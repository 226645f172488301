// Stand-in for the host IDE's JavaScript language service protocol: the JSON answer to one command.
package com.intellij.lang.javascript.service.protocol;

import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;

public class JSLanguageServiceAnswer {
  private final JsonObject myElement;

  public JSLanguageServiceAnswer(@NotNull JsonObject element) {
    myElement = element;
  }

  @NotNull
  public JsonObject getElement() {
    return myElement;
  }
}
