// Stand-in for the host IDE's editor manager: the files opened in editors and the selected one.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileEditorManager {
  private final Map<VirtualFile, EditorEx> myEditors = new LinkedHashMap<>();
  private volatile EditorEx mySelectedEditor;

  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class, p -> new FileEditorManager());
  }

  public synchronized void openFile(VirtualFile file) {
    // Each editor made here holds only its file, and its caret stays at 0, unlike real editors.
    mySelectedEditor = myEditors.computeIfAbsent(file, f -> () -> f);
  }

  public synchronized VirtualFile[] getOpenFiles() {
    return myEditors.keySet().toArray(new VirtualFile[0]);
  }

  public Editor getSelectedTextEditor() {
    return mySelectedEditor;
  }
}
