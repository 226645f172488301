// Stand-in for the host IDE's common data keys.
package com.intellij.openapi.actionSystem;

import com.intellij.psi.PsiFile;

public class CommonDataKeys {
  public static final DataKey<Object> NAVIGATABLE = DataKey.create("Navigatable");
  public static final DataKey<PsiFile> PSI_FILE = DataKey.create("psi.File");
}
