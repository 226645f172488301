// Stand-in for the host IDE's framework type: an entry of the "add framework support" list, registered as framework.type.
package com.intellij.framework;

import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;

public abstract class FrameworkTypeEx {
  public static final ExtensionPointName<FrameworkTypeEx> EP_NAME = ExtensionPointName.create("com.intellij.framework.type");
  private final String myId;

  protected FrameworkTypeEx(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public FrameworkGroup<?> getParentGroup() {
    return null;
  }

  public abstract FrameworkSupportInModuleProvider createProvider();

  public abstract String getPresentableName();

  public abstract Icon getIcon();
}
