// Stand-in for the host IDE's PSI of a directory.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiDirectory implements PsiElement {
  private final Project myProject;
  private final VirtualFile myFile;

  public PsiDirectory(Project project, VirtualFile file) {
    myProject = project;
    myFile = file;
  }

  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiElement getParent() {
    return myFile.getParent() == null ? null : new PsiDirectory(myProject, myFile.getParent());
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public String getText() {
    return "";
  }
}
