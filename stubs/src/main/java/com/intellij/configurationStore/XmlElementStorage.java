// Stand-in for the host IDE's storage of one settings file: its text, read from the stream provider or the file.
package com.intellij.configurationStore;

import com.intellij.openapi.components.StateStorage;
import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Set;

public class XmlElementStorage implements StateStorage {
  private final String myFileSpec;
  private final File myFile;
  private final StateStorageManagerImpl myManager;
  private boolean myLoaded;
  private String myContent;

  XmlElementStorage(@NotNull String fileSpec, @NotNull File file, @NotNull StateStorageManagerImpl manager) {
    myFileSpec = fileSpec;
    myFile = file;
    myManager = manager;
  }

  @Nullable
  public String getContent() {
    if (!myLoaded) {
      StreamProvider provider = myManager.getStreamProvider();
      updatedFrom(Set.of(), false, provider != null && provider.getEnabled());
    }
    return myContent;
  }

  @Override
  public boolean hasState(@NotNull String componentName, boolean reloadData) {
    if (reloadData) myLoaded = false;
    return getContent() != null && getContent().contains("<component name=\"" + componentName + "\"");
  }

  public void updatedFrom(@NotNull Set<String> componentNames, boolean deleted, boolean useStreamProvider) {
    try {
      if (useStreamProvider) {
        myContent = myManager.getStreamProvider().read(myFileSpec);
      }
      else {
        myContent = myFile.isFile() ? FileUtil.loadFile(myFile) : null;
      }
      myLoaded = true;
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
