// Stand-in for the host IDE's JavaScript language service: the cache of answers to cacheable commands.
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSLanguageServiceCache {
  private final Map<String, Object> myResults = new ConcurrentHashMap<>();

  @Nullable
  public Object getCachedResult(@NotNull JSLanguageServiceCacheableCommand command) {
    return myResults.get(JSLanguageServiceImpl.GSON.toJson(command));
  }

  public void cacheResult(@NotNull JSLanguageServiceCacheableCommand command, @NotNull Object result) {
    myResults.put(JSLanguageServiceImpl.GSON.toJson(command), result);
  }

  public void commandSent(@NotNull JSLanguageServiceObject object) {
  }

  public void reset() {
    myResults.clear();
  }
}
