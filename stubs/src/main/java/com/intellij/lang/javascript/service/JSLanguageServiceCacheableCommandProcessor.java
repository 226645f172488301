// Stand-in for the host IDE's JavaScript language service: turns an answer, or a cached result, into the result.
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSLanguageServiceCacheableCommandProcessor<T> {
  @Nullable
  T process(@NotNull JSLanguageServiceCacheableCommand command, @NotNull JSLanguageServiceObject object, @NotNull JSLanguageServiceAnswer answer);

  @NotNull
  T processFromCache(@NotNull JSLanguageServiceCacheableCommand command, @NotNull T result);
}
