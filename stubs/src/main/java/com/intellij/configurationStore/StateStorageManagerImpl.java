// Stand-in for the host IDE's manager of settings files: one storage per file of <config>/options, read through the stream provider while one is set.
package com.intellij.configurationStore;

import com.intellij.openapi.components.StateStorage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StateStorageManagerImpl {
  private final File myOptionsDir;
  private final Map<String, XmlElementStorage> myStorages = new HashMap<>();
  private StreamProvider myStreamProvider;

  public StateStorageManagerImpl(@NotNull File optionsDir) {
    myOptionsDir = optionsDir;
  }

  @Nullable
  public StreamProvider getStreamProvider() {
    return myStreamProvider;
  }

  public void setStreamProvider(@Nullable StreamProvider streamProvider) {
    myStreamProvider = streamProvider;
  }

  @NotNull
  public StateStorage findCachedFileStorage(@NotNull String fileSpec) {
    return myStorages.computeIfAbsent(fileSpec, spec -> new XmlElementStorage(spec, new File(myOptionsDir, spec), this));
  }
}
