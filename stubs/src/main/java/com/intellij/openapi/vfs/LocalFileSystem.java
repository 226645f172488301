// Stand-in for the host IDE's local file system: finds real files.
package com.intellij.openapi.vfs;

import java.nio.file.Files;
import java.nio.file.Path;

public class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByPath(String path) {
    Path file = Path.of(path);
    return Files.exists(file) ? new VirtualFile(file) : null;
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }
}
