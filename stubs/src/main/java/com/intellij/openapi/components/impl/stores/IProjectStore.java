// Stand-in for the host IDE's project settings store.
package com.intellij.openapi.components.impl.stores;

import com.intellij.openapi.components.StorageScheme;
import com.intellij.openapi.project.Project;

import java.nio.file.*;

public class IProjectStore {
  private final Path myConfigDir;

  public IProjectStore(Project project) {
    myConfigDir = Path.of(project.getBasePath(), ".idea");
  }

  public StorageScheme getStorageScheme() {
    return Files.isDirectory(myConfigDir) ? StorageScheme.DIRECTORY_BASED : StorageScheme.DEFAULT;
  }

  public StateStorageManager getStateStorageManager() {
    return new StateStorageManager(myConfigDir);
  }
}
