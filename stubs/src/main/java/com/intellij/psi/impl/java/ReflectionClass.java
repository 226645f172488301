// Stand-in for the host IDE's Java PSI: a class read from a library jar by reflection.
package com.intellij.psi.impl.java;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiTypeParameter;

public class ReflectionClass implements PsiClass {
  private final Class<?> myClass;
  private final Project myProject;

  public ReflectionClass(Class<?> aClass, Project project) {
    myClass = aClass;
    myProject = project;
  }

  @Override
  public String getName() {
    return myClass.getSimpleName();
  }

  @Override
  public String getQualifiedName() {
    return myClass.getName().replace('$', '.');
  }

  @Override
  public PsiClass getContainingClass() {
    return myClass.getEnclosingClass() == null ? null : new ReflectionClass(myClass.getEnclosingClass(), myProject);
  }

  @Override
  public PsiMethod[] getMethods() {
    throw new UnsupportedOperationException("methods of library classes are not read");
  }

  @Override
  public PsiClass[] getInnerClasses() {
    throw new UnsupportedOperationException("inner classes of library classes are not read");
  }

  @Override
  public PsiTypeParameter[] getTypeParameters() {
    throw new UnsupportedOperationException("type parameters of library classes are not read");
  }

  @Override
  public boolean isInterface() {
    return myClass.isInterface();
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiElement getParent() {
    return null;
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
