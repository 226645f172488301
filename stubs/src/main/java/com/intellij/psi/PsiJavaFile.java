// Stand-in for the host IDE's Java PSI: a Java source file.
package com.intellij.psi;

public interface PsiJavaFile extends PsiFile {
  PsiClass[] getClasses();

  String getPackageName();
}
