/*
 * Finds, for a file, the module whose root contains it and the source root inside that module,
 * both as paths; FileHighlightingInfo only pairs a file with its language-service update context.
 */
package com.intellij.lang.typescript.compiler;

import com.intellij.lang.javascript.service.JSLanguageServiceUpdateContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;

public class TypeScriptCompileInfoBuilder {
  public static class FileHighlightingInfo {
    @NotNull public final VirtualFile file;
    @NotNull public final JSLanguageServiceUpdateContext updateContext;

    public FileHighlightingInfo(@NotNull VirtualFile file, @NotNull JSLanguageServiceUpdateContext updateContext) {
      this.file = file;
      this.updateContext = updateContext;
    }
  }

  @NotNull
  public static Pair<String, String> getModuleInfo(@NotNull VirtualFile file, @NotNull Project project) {
    Path path = file.toNioPath();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      // The first module whose root contains the file wins. The source-root loop does not stop at
      // a match, so when several roots contain the file the last one listed is kept, and if none
      // does the source root is null.
      if (!path.startsWith(module.getRoot())) continue;
      String sourceRoot = null;
      for (Path root : module.getSourceRoots()) {
        if (path.startsWith(root)) sourceRoot = new VirtualFile(root).getPath();
      }
      return Pair.create(new VirtualFile(module.getRoot()).getPath(), sourceRoot);
    }
    // A file outside every module gives a pair of two nulls.
    return Pair.create(null, null);
  }
}
