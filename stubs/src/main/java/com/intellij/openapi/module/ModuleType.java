// Stand-in for the host IDE's module type.
package com.intellij.openapi.module;

public class ModuleType {
  private final String myId;

  public ModuleType(String id) {
    myId = id;
  }

  public static ModuleType get(Module module) {
    return module.getModuleType();
  }

  @Override
  public String toString() {
    return myId;
  }
}
