// Stand-in for the host IDE's manager of settings files: one storage per file of <config>/options, read through the stream provider while one is set.
package com.intellij.configurationStore;

import com.intellij.openapi.components.StateStorage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StateStorageManagerImpl {
  private final File myOptionsDir;
  private final Map<String, XmlElementStorage> myStorages = new HashMap<>();
  private StreamProvider myStreamProvider;

  public StateStorageManagerImpl(File optionsDir) {
    myOptionsDir = optionsDir;
  }

  public StreamProvider getStreamProvider() {
    return myStreamProvider;
  }

  public void setStreamProvider(StreamProvider streamProvider) {
    myStreamProvider = streamProvider;
  }

  public StateStorage findCachedFileStorage(String fileSpec) {
    return myStorages.computeIfAbsent(fileSpec, spec -> new XmlElementStorage(spec, new File(myOptionsDir, spec), this));
  }
}
