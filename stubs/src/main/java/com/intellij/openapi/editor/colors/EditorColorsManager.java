// Stand-in for the host IDE's colour scheme manager.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl;
import org.jetbrains.annotations.NotNull;

public abstract class EditorColorsManager {
  @NotNull
  public static EditorColorsManager getInstance() {
    return ApplicationManager.getApplication().getService(EditorColorsManagerImpl.class);
  }
}
