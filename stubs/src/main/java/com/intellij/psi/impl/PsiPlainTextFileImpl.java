// Stand-in for the host IDE's PSI of a file without a parser here: its text only.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.io.IOException;
import java.io.UncheckedIOException;

public class PsiPlainTextFileImpl implements PsiFile {
  private final Project myProject;
  private final VirtualFile myFile;

  public PsiPlainTextFileImpl(Project project, VirtualFile file) {
    myProject = project;
    myFile = file;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public String getText() {
    try {
      return myFile.loadText();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
