// Stand-in for the host IDE's text editor.
package com.intellij.openapi.editor;

public interface Editor {
}
