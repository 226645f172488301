// Stand-in for the host IDE's storage of one settings file: its text.
package com.intellij.configurationStore;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.StateStorage;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Set;

public class XmlElementStorage implements StateStorage {
  private final String myFileSpec;
  private final StateStorageManagerImpl myManager;

  XmlElementStorage(String fileSpec, StateStorageManagerImpl manager) {
    myFileSpec = fileSpec;
    myManager = manager;
  }

  public String getContent() {
    StreamProvider provider = myManager.getStreamProvider();
    try {
      if (provider != null && provider.getEnabled()) return provider.read(myFileSpec);
      File file = new File(PathManager.getConfigPath(), "options/" + myFileSpec);
      return file.isFile() ? FileUtil.loadFile(file) : null;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public boolean hasState(String componentName, boolean reloadData) {
    String content = getContent();
    return content != null && content.contains("<component name=\"" + componentName + "\"");
  }

  /**
   * Does nothing here; the IDE's storage rereads its data for the named components.
   */
  public void updatedFrom(Set<String> componentNames, boolean deleted, boolean useStreamProvider) {
  }
}
