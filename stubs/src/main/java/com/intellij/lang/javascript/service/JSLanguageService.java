// Stand-in for the host IDE's JavaScript language service: a running service process that answers commands.
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Key;
import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.Future;

public interface JSLanguageService extends Disposable {
  Key<Boolean> GENERATED_FILE_MARKER = Key.create("js.language.service.generated.file");

  enum State {
    RUNNING, DISPOSED, ERROR_OR_TIMEOUT
  }

  interface ServiceInfoReporter {
    void logCurrentErrors(@NotNull List<JSLanguageServiceAnnotationResult> errors);
  }

  @NotNull
  State getState();

  void resetCaches();

  @NotNull
  <T> Future<T> execute(@NotNull JSLanguageServiceObject command, @NotNull JSLanguageServiceCommandResultProcessor<T> processor);

  @NotNull
  <T> Future<T> executeWithCache(@NotNull JSLanguageServiceCacheableCommand command, @NotNull JSLanguageServiceCacheableCommandProcessor<T> processor);

  @NotNull
  Future<?> executeNoBlocking(@NotNull JSLanguageServiceObject command, @NotNull Consumer<JSLanguageServiceAnswer> consumer);
}
