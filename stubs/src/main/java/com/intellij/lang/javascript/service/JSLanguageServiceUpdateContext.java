// Stand-in for the host IDE's JavaScript language service: changed file texts and their modification stamps.
package com.intellij.lang.javascript.service;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public class JSLanguageServiceUpdateContext {
  public final Map<String, Long> timestamps;
  public final Map<String, String> contents;

  public JSLanguageServiceUpdateContext(@NotNull Map<String, Long> timestamps, @NotNull Map<String, String> contents) {
    this.timestamps = timestamps;
    this.contents = contents;
  }
}
