// Stand-in for the host IDE's settings stream provider: reads and writes shared settings files.
package com.intellij.configurationStore;

import java.io.IOException;
import java.util.List;

public interface StreamProvider {
  boolean getEnabled();

  String read(String fileSpec) throws IOException;

  void write(String fileSpec, String content) throws IOException;

  void delete(String fileSpec);

  List<String> listChildren(String dirSpec);
}
