/*
 * Arguments for a file compile request that extend the file and project-file pair with flags and
 * two macro root paths.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import java.util.Objects;

public class TypeScriptCompileFileArgs extends TypeScriptFileWithConfigArgs {
  public boolean force;
  public boolean includeErrors;
  public String contentRootForMacro;
  public String sourceRootForMacro;

  /**
   * Equality uses file, projectFileName, force and includeErrors; two arguments that differ only
   * in the macro roots compare equal.
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TypeScriptCompileFileArgs)) return false;
    TypeScriptCompileFileArgs args = (TypeScriptCompileFileArgs)o;
    return Objects.equals(file, args.file) && Objects.equals(projectFileName, args.projectFileName) &&
           force == args.force && includeErrors == args.includeErrors;
  }

  /**
   * Hashes the same four fields as equals, so equal arguments always get equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(file, projectFileName, force, includeErrors);
  }
}
