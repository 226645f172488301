/*
 * Project service that builds the open-editor command sent to the TypeScript service for a file.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class TypeScriptLanguageServiceEvents {
  @NotNull
  public static TypeScriptLanguageServiceEvents getService(@NotNull Project project) {
    return project.getService(TypeScriptLanguageServiceEvents.class, p -> new TypeScriptLanguageServiceEvents());
  }

  @NotNull
  public JSLanguageServiceObject createOpenEditorCommand(@NotNull VirtualFile file) {
    // A file outside the local file system gives the command a null path.
    return new TypeScriptOpenEditorCommand(TypeScriptCompilerConfigUtil.normalizeNameAndPath(file));
  }
}
