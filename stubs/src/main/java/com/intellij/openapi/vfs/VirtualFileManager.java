// Stand-in for the host IDE's file system manager: counts the file changes made through the stand-ins.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.ModificationTracker;

import java.util.concurrent.atomic.AtomicLong;

public class VirtualFileManager implements ModificationTracker {
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();
  private final AtomicLong myModificationCount = new AtomicLong();

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public void incModificationCount() {
    myModificationCount.incrementAndGet();
  }

  @Override
  public long getModificationCount() {
    return myModificationCount.get();
  }
}
