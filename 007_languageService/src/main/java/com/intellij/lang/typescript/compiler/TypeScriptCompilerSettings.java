package com.intellij.lang.typescript.compiler;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptCompilerSettings {
  private boolean myCompilerEnabled;
  private boolean myTrackChanges;
  private boolean myShowAllProjectErrors;
  private boolean myUseConfigForCompiler = true;
  private boolean myUseMainFile;
  private String myMainFilePath;
  private String myOutDirectory;
  private String myNodeInterpreterPath;

  @NotNull
  public static TypeScriptCompilerSettings getSettings(@NotNull Project project) {
    return project.getService(TypeScriptCompilerSettings.class, p -> new TypeScriptCompilerSettings());
  }

  public boolean isCompilerEnabled() {
    return myCompilerEnabled;
  }

  public void setCompilerEnabled(boolean compilerEnabled) {
    myCompilerEnabled = compilerEnabled;
  }

  public boolean isCompilerEnabledAndNeedTrackChanges() {
    return myCompilerEnabled && myTrackChanges;
  }

  public void setTrackChanges(boolean trackChanges) {
    myTrackChanges = trackChanges;
  }

  public boolean isShowAllProjectErrors() {
    return myShowAllProjectErrors;
  }

  public void setShowAllProjectErrors(boolean showAllProjectErrors) {
    myShowAllProjectErrors = showAllProjectErrors;
  }

  public boolean isUseConfigForCompiler() {
    return myUseConfigForCompiler;
  }

  public void setUseConfigForCompiler(boolean useConfigForCompiler) {
    myUseConfigForCompiler = useConfigForCompiler;
  }

  public boolean isUseMainFile() {
    return myUseMainFile;
  }

  public void setUseMainFile(boolean useMainFile) {
    myUseMainFile = useMainFile;
  }

  @Nullable
  public String getMainFilePath() {
    return myMainFilePath;
  }

  public void setMainFilePath(@Nullable String mainFilePath) {
    myMainFilePath = mainFilePath;
  }

  public boolean isHasOutDirectory() {
    return !StringUtil.isEmpty(myOutDirectory);
  }

  @Nullable
  public String getOutDirectory() {
    return myOutDirectory;
  }

  public void setOutDirectory(@Nullable String outDirectory) {
    myOutDirectory = outDirectory;
  }

  @Nullable
  public String getNodeInterpreterPath() {
    return myNodeInterpreterPath;
  }

  public void setNodeInterpreterPath(@Nullable String nodeInterpreterPath) {
    myNodeInterpreterPath = nodeInterpreterPath;
  }
}
