// Stand-in for the host IDE's Java module type.
package com.intellij.openapi.module;

public class JavaModuleType extends ModuleType {
  private static final JavaModuleType INSTANCE = new JavaModuleType();

  private JavaModuleType() {
    super("JAVA_MODULE");
  }

  public static JavaModuleType getModuleType() {
    return INSTANCE;
  }
}
