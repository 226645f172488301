// Stand-in for the host IDE's scheme manager: the files of one folder of <config> or of the stream provider.
package com.intellij.configurationStore;

import com.intellij.openapi.application.*;
import com.intellij.openapi.components.ServiceKt;
import com.intellij.openapi.options.Scheme;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.util.*;

public class SchemeManagerImpl<T extends Scheme, MUTABLE_SCHEME extends T> {
  private final String myFileSpec;
  private final String myFileExtension;
  private List<String> mySchemeNames;

  SchemeManagerImpl(String fileSpec, String fileExtension) {
    myFileSpec = fileSpec;
    myFileExtension = fileExtension;
  }

  public String getFileSpec() {
    return myFileSpec;
  }

  public boolean canRead(String fileName) {
    return fileName.endsWith(myFileExtension);
  }

  /**
   * Only lists file names ending in the extension, sorted; the IDE's reload also reads and loads
   * each scheme.
   */
  public void reload() {
    StreamProvider provider = ServiceKt.getStateStore(ApplicationManager.getApplication()).getStateStorageManager().getStreamProvider();
    String[] files = new File(PathManager.getConfigPath(), myFileSpec).list();
    List<String> fileNames = provider != null && provider.getEnabled() ? provider.listChildren(myFileSpec)
                                                                      : files == null ? List.of() : Arrays.asList(files);
    mySchemeNames = fileNames.stream().filter(this::canRead).map(name -> StringUtil.trimEnd(name, myFileExtension)).sorted().toList();
  }

  public List<String> getAllSchemeNames() {
    if (mySchemeNames == null) reload();
    return mySchemeNames;
  }
}
