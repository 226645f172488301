// Stand-in for the host IDE's highlighting levels.
package com.intellij.codeHighlighting;

public enum HighlightDisplayLevel {
  ERROR
}
