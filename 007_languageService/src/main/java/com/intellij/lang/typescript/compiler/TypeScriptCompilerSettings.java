/*
 * Holds per-project TypeScript compiler options as public mutable fields with getters, one
 * instance per project obtained through getSettings.
 */
package com.intellij.lang.typescript.compiler;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptCompilerSettings {
  public boolean compilerEnabled;
  public boolean trackChanges;
  public boolean showAllProjectErrors;
  /**
   * This is the only option on by default, and while it is on, shouldUseMainFile is false whatever
   * useMainFile says.
   */
  public boolean useConfigForCompiler = true;
  public boolean useMainFile;
  @Nullable public String mainFilePath;
  @Nullable public String outDirectory;
  @Nullable public String nodeInterpreterPath;

  @NotNull
  public static TypeScriptCompilerSettings getSettings(@NotNull Project project) {
    return project.getService(TypeScriptCompilerSettings.class, p -> new TypeScriptCompilerSettings());
  }

  public boolean isCompilerEnabled() {
    return compilerEnabled;
  }

  public boolean isCompilerEnabledAndNeedTrackChanges() {
    return compilerEnabled && trackChanges;
  }

  public boolean isShowAllProjectErrors() {
    return showAllProjectErrors;
  }

  public boolean isUseConfigForCompiler() {
    return useConfigForCompiler;
  }

  @Nullable
  public String getMainFilePath() {
    return mainFilePath;
  }

  public boolean isHasOutDirectory() {
    // Both null and the empty string count as having no out directory.
    return !StringUtil.isEmpty(outDirectory);
  }

  @Nullable
  public String getOutDirectory() {
    return outDirectory;
  }
}
