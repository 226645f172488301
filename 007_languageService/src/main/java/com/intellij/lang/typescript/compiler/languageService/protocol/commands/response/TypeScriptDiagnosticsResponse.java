/*
 * Receives diagnostics grouped per file, each with message text, category and start and end
 * positions.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

public class TypeScriptDiagnosticsResponse {
  public DiagnosticsResponseInfo[] infos;

  public static class DiagnosticsResponseInfo {
    public String file;
    public DiagnosticsResponseDiagnostics[] diagnostics;
  }

  public static class DiagnosticsResponseDiagnostics {
    public String text;
    public String category;
    public DiagnosticsResponseDiagnosticsLineInfo start;
    public DiagnosticsResponseDiagnosticsLineInfo end;
  }

  /**
   * A position given as a line and an offset within that line.
   */
  public static class DiagnosticsResponseDiagnosticsLineInfo {
    public int line;
    public int offset;
  }
}
