// Stand-in for the host IDE's text editor of a file.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;

public interface EditorEx extends Editor {
  VirtualFile getVirtualFile();
}
