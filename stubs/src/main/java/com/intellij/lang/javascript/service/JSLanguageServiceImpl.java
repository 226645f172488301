// Stand-in for the host IDE's JavaScript language service: a process fed one JSON command a line, answers matched by sequence number.
package com.intellij.lang.javascript.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class JSLanguageServiceImpl implements JSLanguageService {
  public static final Gson GSON = new Gson();

  private final JSLanguageServiceProtocol myProtocol;
  private final ServiceInfoReporter myReporter;
  private final JSLanguageServiceCache myCache;
  private final AtomicInteger mySequence = new AtomicInteger();
  private final Map<Integer, CompletableFuture<JSLanguageServiceAnswer>> myAnswers = new ConcurrentHashMap<>();
  private volatile State myState = State.RUNNING;
  private Process myProcess;
  private PrintStream myOutput;

  public JSLanguageServiceImpl(@NotNull Project project, @NotNull JSLanguageServiceProtocol protocol,
                               @Nullable JSLanguageServiceToolWindowManager toolWindowManager,
                               @NotNull ServiceInfoReporter reporter, @NotNull JSLanguageServiceCache cache) {
    myProtocol = protocol;
    myReporter = reporter;
    myCache = cache;
    try {
      myProcess = new ProcessBuilder(protocol.createCommandLine()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
      myOutput = new PrintStream(myProcess.getOutputStream(), true, StandardCharsets.UTF_8);
      Thread reader = new Thread(this::readAnswers, "JavaScript language service reader");
      reader.setDaemon(true);
      reader.start();
    }
    catch (Exception e) {
      fail("The language service could not start: " + e.getMessage());
    }
  }

  private void readAnswers() {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(myProcess.getInputStream(), StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        JsonObject message = JsonParser.parseString(line).getAsJsonObject();
        JsonElement sequence = message.get("request_seq");
        if (sequence == null) {
          myProtocol.dataReceived(message);
        }
        else {
          CompletableFuture<JSLanguageServiceAnswer> answer = myAnswers.remove(sequence.getAsInt());
          if (answer != null) answer.complete(new JSLanguageServiceAnswer(message));
        }
      }
    }
    catch (IOException | RuntimeException ignored) {
    }
    if (myState != State.DISPOSED) fail("The language service process ended");
  }

  private void fail(@NotNull String message) {
    myState = State.ERROR_OR_TIMEOUT;
    myReporter.logCurrentErrors(JSLanguageServiceAnnotationResult.buildError(message));
    completeWaiting();
  }

  private void completeWaiting() {
    myAnswers.values().forEach(answer -> answer.complete(null));
  }

  @NotNull
  private <T> Future<T> send(@Nullable JSLanguageServiceObject object, @NotNull Function<JSLanguageServiceAnswer, T> processor) {
    if (object == null || myState != State.RUNNING) return CompletableFuture.completedFuture(null);
    myCache.commandSent(object);
    JsonObject json = GSON.toJsonTree(object).getAsJsonObject();
    int sequence = mySequence.incrementAndGet();
    json.addProperty("seq", sequence);
    CompletableFuture<JSLanguageServiceAnswer> answer = new CompletableFuture<>();
    myAnswers.put(sequence, answer);
    myOutput.println(json);
    return answer.thenApply(message -> message == null ? null : processor.apply(message));
  }

  @NotNull
  @Override
  public State getState() {
    return myState;
  }

  @Override
  public void resetCaches() {
    myCache.reset();
  }

  @NotNull
  @Override
  public <T> Future<T> execute(@NotNull JSLanguageServiceObject command, @NotNull JSLanguageServiceCommandResultProcessor<T> processor) {
    JSLanguageServiceObject object = command.toSerialize();
    return send(object, answer -> processor.process(object, answer));
  }

  @NotNull
  @Override
  @SuppressWarnings("unchecked")
  public <T> Future<T> executeWithCache(@NotNull JSLanguageServiceCacheableCommand command, @NotNull JSLanguageServiceCacheableCommandProcessor<T> processor) {
    T cached = (T)myCache.getCachedResult(command);
    if (cached != null) return CompletableFuture.completedFuture(processor.processFromCache(command, cached));
    return send(command, answer -> {
      T result = processor.process(command, command, answer);
      if (result != null) myCache.cacheResult(command, result);
      return result;
    });
  }

  @NotNull
  @Override
  public Future<?> executeNoBlocking(@NotNull JSLanguageServiceObject command, @NotNull Consumer<JSLanguageServiceAnswer> consumer) {
    return send(command.toSerialize(), answer -> {
      consumer.consume(answer);
      return null;
    });
  }

  @Override
  public void dispose() {
    myState = State.DISPOSED;
    if (myProcess != null) myProcess.destroy();
    completeWaiting();
  }
}
