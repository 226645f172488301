package com.intellij.lang.typescript.compiler.languageService.protocol;

import com.intellij.lang.javascript.service.JSLanguageServiceCache;
import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand;
import com.intellij.lang.javascript.service.JSLanguageServiceImpl;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptUpdateFilesContent;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypeScriptLanguageServiceCacheImpl implements JSLanguageServiceCache {
  private final Map<String, Object> myResults = new ConcurrentHashMap<>();

  public TypeScriptLanguageServiceCacheImpl(@NotNull Project project) {
  }

  @Nullable
  @Override
  public Object getCachedResult(@NotNull JSLanguageServiceCacheableCommand command) {
    return myResults.get(JSLanguageServiceImpl.GSON.toJson(command));
  }

  @Override
  public void cacheResult(@NotNull JSLanguageServiceCacheableCommand command, @NotNull Object result) {
    myResults.put(JSLanguageServiceImpl.GSON.toJson(command), result);
  }

  @Override
  public void commandSent(@NotNull JSLanguageServiceObject object) {
    // New file contents change the answers.
    if (object instanceof TypeScriptUpdateFilesContent) reset();
  }

  @Override
  public void reset() {
    myResults.clear();
  }
}
