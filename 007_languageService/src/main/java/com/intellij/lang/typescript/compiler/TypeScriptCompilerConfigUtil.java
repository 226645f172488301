/*
 * Converts files into the paths handed to the TypeScript service, and marks the files the compiler
 * reports as generated.
 */
package com.intellij.lang.typescript.compiler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptCompilerConfigUtil {
  @Nullable
  public static String normalizeNameAndPath(@NotNull VirtualFile file) {
    // A file outside the local file system has no such path and gives null.
    return file.isInLocalFileSystem() ? file.getPath() : null;
  }

  public static void processEmitFilesAfterCompiling(@NotNull Project project, @NotNull JsonObject body, @NotNull String generatedFilesField) {
    for (JsonElement path : body.getAsJsonArray(generatedFilesField)) {
      // Refreshing first lets files the compiler has just written be found, and a path with no
      // file behind it is skipped.
      VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByPath(path.getAsString());
      if (file != null) file.putUserData(JSLanguageService.GENERATED_FILE_MARKER, Boolean.TRUE);
    }
  }
}
