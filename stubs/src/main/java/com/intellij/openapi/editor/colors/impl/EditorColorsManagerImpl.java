// Stand-in for the host IDE's colour scheme component: state in colors.scheme.xml, schemes in colors/.
package com.intellij.openapi.editor.colors.impl;

import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.options.Scheme;
import com.intellij.openapi.options.SchemeManagerFactory;

@State(name = "EditorColorsManagerImpl", storages = @Storage("colors.scheme.xml"), additionalExportFile = "colors")
public class EditorColorsManagerImpl extends EditorColorsManager {
  public EditorColorsManagerImpl() {
    SchemeManagerFactory.getInstance().create("colors", ".icls");
  }

  public void schemeChangedOrSwitched(Scheme newScheme) {
  }
}
