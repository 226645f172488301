// Stand-in for the host IDE's Java language level.
package com.intellij.pom.java;

public enum LanguageLevel {
  HIGHEST
}
