// Stand-in for the host IDE's JavaScript language service: turns an answer into the result.
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSLanguageServiceCommandResultProcessor<T> {
  @Nullable
  T process(@NotNull JSLanguageServiceObject serviceObject, @NotNull JSLanguageServiceAnswer answer);
}
