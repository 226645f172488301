// Stand-in for the host IDE's TypeScript helpers.
package com.intellij.lang.javascript.ecmascript6;

import org.jetbrains.annotations.NotNull;

public class TypeScriptUtil {
  public static boolean isDefinitionFile(@NotNull String fileName) {
    return fileName.matches(".*\\.d\\.[mc]?ts");
  }
}
