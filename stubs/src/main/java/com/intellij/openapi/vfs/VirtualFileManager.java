// Stand-in for the host IDE's file system manager, a cache dependency.
package com.intellij.openapi.vfs;

public class VirtualFileManager {
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }
}
