// Stand-in for the host IDE's highlighting levels.
package com.intellij.codeHighlighting;

public class HighlightDisplayLevel {
  public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel("ERROR");
  public static final HighlightDisplayLevel WARNING = new HighlightDisplayLevel("WARNING");

  private final String myName;

  private HighlightDisplayLevel(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
