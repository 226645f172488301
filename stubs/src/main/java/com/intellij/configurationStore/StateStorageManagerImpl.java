// Stand-in for the host IDE's manager of settings files: one storage per file of <config>/options.
package com.intellij.configurationStore;

import com.intellij.openapi.components.StateStorage;

import java.util.HashMap;
import java.util.Map;

public class StateStorageManagerImpl {
  private final Map<String, XmlElementStorage> myStorages = new HashMap<>();
  private StreamProvider myStreamProvider;

  public StreamProvider getStreamProvider() {
    return myStreamProvider;
  }

  public void setStreamProvider(StreamProvider streamProvider) {
    myStreamProvider = streamProvider;
  }

  public StateStorage findCachedFileStorage(String fileSpec) {
    return myStorages.computeIfAbsent(fileSpec, spec -> new XmlElementStorage(spec, this));
  }
}
