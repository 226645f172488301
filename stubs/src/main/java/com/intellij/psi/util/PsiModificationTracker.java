// Stand-in for the host IDE's PSI modification tracker: PSI changes are the file changes the stand-ins make.
package com.intellij.psi.util;

import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFileManager;

public interface PsiModificationTracker {
  ModificationTracker MODIFICATION_COUNT = VirtualFileManager.getInstance();
}
