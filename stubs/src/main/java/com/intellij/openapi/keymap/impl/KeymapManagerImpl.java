// Stand-in for the host IDE's keymap component: state in keymap.xml, keymaps in keymaps/.
package com.intellij.openapi.keymap.impl;

import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.options.SchemeManagerFactory;

@State(name = "KeymapManager", storages = @Storage("keymap.xml"), additionalExportFile = "keymaps")
public class KeymapManagerImpl {
  public KeymapManagerImpl() {
    SchemeManagerFactory.getInstance().create("keymaps", ".xml");
  }
}
