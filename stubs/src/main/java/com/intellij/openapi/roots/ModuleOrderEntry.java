// Stand-in for the host IDE's dependency on another module.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public class ModuleOrderEntry implements ExportableOrderEntry {
  private final Module myModule;
  private final boolean myExported;

  public ModuleOrderEntry(Module module, boolean exported) {
    myModule = module;
    myExported = exported;
  }

  public Module getModule() {
    return myModule;
  }

  @Override
  public boolean isExported() {
    return myExported;
  }
}
