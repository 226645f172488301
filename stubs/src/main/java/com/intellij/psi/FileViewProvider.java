// Stand-in for the host IDE's file view provider.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.*;

public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public FileViewProvider(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  public PsiManager getManager() {
    return myManager;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public CharSequence getContents() {
    try {
      return myFile.loadText();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
