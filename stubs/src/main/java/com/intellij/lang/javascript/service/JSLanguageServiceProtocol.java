// Stand-in for the host IDE's JavaScript language service: how its process starts and what it says unasked.
package com.intellij.lang.javascript.service;

import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface JSLanguageServiceProtocol {
  @NotNull
  List<String> createCommandLine() throws Exception;

  void dataReceived(@NotNull JsonObject message);
}
