/*
 * Language service cache for TypeScript that empties itself whenever a file-content update command
 * is sent; any other command leaves it as it is.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol;

import com.intellij.lang.javascript.service.JSLanguageServiceCache;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptUpdateFilesContent;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class TypeScriptLanguageServiceCacheImpl extends JSLanguageServiceCache {
  /**
   * The project is accepted but not kept.
   */
  public TypeScriptLanguageServiceCacheImpl(@NotNull Project project) {
  }

  @Override
  public void commandSent(@NotNull JSLanguageServiceObject object) {
    // New file contents change the answers.
    if (object instanceof TypeScriptUpdateFilesContent) reset();
  }
}
