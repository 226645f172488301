// Stand-in for the host IDE's storage manager: XML files in the config folder.
package com.intellij.openapi.components.impl.stores;

import com.intellij.openapi.components.*;
import com.intellij.openapi.util.JDOMUtil;
import org.w3c.dom.*;

import java.io.File;
import java.nio.file.Path;

public class StateStorageManager {
  private final Path myConfigDir;

  StateStorageManager(Path configDir) {
    myConfigDir = configDir;
  }

  /**
   * The path is only resolved against the config folder and no $...$ macros are substituted,
   * unlike the platform.
   */
  public String expandMacros(String path) {
    return myConfigDir.resolve(path).toString();
  }

  public StateStorage getStateStorage(Storage storageSpec) {
    File file = new File(expandMacros(storageSpec.value()));
    return (componentName, reloadData) -> {
      if (!file.isFile()) return false;
      NodeList components = JDOMUtil.load(file).getDomElement().getElementsByTagName("component");
      for (int i = 0; i < components.getLength(); i++) {
        if (componentName.equals(((Element)components.item(i)).getAttribute("name"))) return true;
      }
      return false;
    };
  }
}
