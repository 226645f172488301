// Stand-in for the host IDE's text editor; the caret of an editor where it never moved stays at the start.
package com.intellij.openapi.editor;

public interface Editor {
  default CaretModel getCaretModel() {
    return () -> 0;
  }
}
