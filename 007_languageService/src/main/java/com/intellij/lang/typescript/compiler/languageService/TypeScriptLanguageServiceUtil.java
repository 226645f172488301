/*
 * Helpers for the TypeScript language service. They choose the main file from the settings, find
 * and check the node interpreter, format the version label, and list open TypeScript editor files
 * with their service paths.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class TypeScriptLanguageServiceUtil {
  private static final Set<String> TYPESCRIPT_EXTENSIONS = Set.of("ts", "tsx", "mts", "cts");

  public static boolean shouldUseMainFile(@NotNull TypeScriptCompilerSettings settings) {
    // The main file is used only when useMainFile is set and the config file is not.
    return settings.useMainFile && !settings.isUseConfigForCompiler();
  }

  @Nullable
  public static VirtualFile getMainFile(@NotNull TypeScriptCompilerSettings settings) {
    String path = settings.getMainFilePath();
    // The result is null when the main file is not in use, the path is null or empty, or no local
    // file exists at that path.
    return shouldUseMainFile(settings) && !StringUtil.isEmpty(path) ? LocalFileSystem.getInstance().findFileByPath(path) : null;
  }

  @Nullable
  public static String getNodeInterpreterPath(@NotNull Project project) {
    String path = TypeScriptCompilerSettings.getSettings(project).nodeInterpreterPath;
    // A configured path is returned only if it names an executable that is not a directory, so a
    // missing or stale path gives null.
    return path != null && Files.isExecutable(Path.of(path)) && !Files.isDirectory(Path.of(path)) ? path : null;
  }

  @Nullable
  public static String findNodeInPath() {
    // Directories are tried in PATH order, the first one with an executable named node wins, and
    // if none has one the result is null.
    for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
      Path node = Path.of(dir, "node");
      if (Files.isExecutable(node)) return node.toString();
    }
    return null;
  }

  @NotNull
  public static String getNormalizedVersionString(@NotNull String version) {
    // Surrounding whitespace is trimmed, so " 5.0 \n" gives "TypeScript 5.0".
    return "TypeScript " + version.trim();
  }

  @NotNull
  public static Map<VirtualFile, String> getOpenedFiles(@NotNull Project project) {
    // The map keeps the editor manager's order, and a file counts when it is local and its
    // extension is exactly ts, tsx, mts or cts, matched case-sensitively.
    Map<VirtualFile, String> result = new LinkedHashMap<>();
    for (VirtualFile file : FileEditorManager.getInstance(project).getOpenFiles()) {
      String path = TypeScriptCompilerConfigUtil.normalizeNameAndPath(file);
      if (path != null && TYPESCRIPT_EXTENSIONS.contains(file.getExtension())) result.put(file, path);
    }
    return result;
  }
}
