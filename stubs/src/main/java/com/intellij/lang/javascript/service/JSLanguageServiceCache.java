// Stand-in for the host IDE's JavaScript language service: the cache of answers to cacheable commands.
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSLanguageServiceCache {
  @Nullable
  Object getCachedResult(@NotNull JSLanguageServiceCacheableCommand command);

  void cacheResult(@NotNull JSLanguageServiceCacheableCommand command, @NotNull Object result);

  void commandSent(@NotNull JSLanguageServiceObject object);

  void reset();
}
