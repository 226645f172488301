// Stand-in for the host IDE's index entry: a file and the value indexed from it.
package com.intellij.xml.index;

import com.intellij.openapi.vfs.VirtualFile;

public class IndexedRelevantResource<K, V> {
  private final VirtualFile myFile;
  private final V myValue;

  public IndexedRelevantResource(VirtualFile file, V value) {
    myFile = file;
    myValue = value;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public V getValue() {
    return myValue;
  }
}
