package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import org.jetbrains.annotations.NotNull;

public class TypeScriptGetProjectErrCommand implements JSLanguageServiceObject {
  public final String command = "getProjectErr";
  public final TypeScriptFileWithConfigArgs arguments = new TypeScriptFileWithConfigArgs();

  public TypeScriptGetProjectErrCommand(@NotNull String path) {
    arguments.file = path;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TypeScriptGetProjectErrCommand && arguments.file.equals(((TypeScriptGetProjectErrCommand)o).arguments.file);
  }

  @Override
  public int hashCode() {
    return arguments.file.hashCode();
  }
}
