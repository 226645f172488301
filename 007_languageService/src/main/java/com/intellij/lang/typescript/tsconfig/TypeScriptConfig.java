/*
 * Refers to a TypeScript configuration file by its virtual file, which cannot be null.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class TypeScriptConfig {
  @NotNull private final VirtualFile myConfigFile;

  public TypeScriptConfig(@NotNull VirtualFile configFile) {
    myConfigFile = configFile;
  }

  @NotNull
  public VirtualFile getConfigFile() {
    return myConfigFile;
  }
}
