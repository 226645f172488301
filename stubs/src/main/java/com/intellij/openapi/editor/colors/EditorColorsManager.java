// Stand-in for the host IDE's colour scheme manager.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl;

public abstract class EditorColorsManager {
  public static EditorColorsManager getInstance() {
    return ApplicationManager.getApplication().getService(EditorColorsManagerImpl.class);
  }
}
