/*
 * Marks an AspectJ source file as a Java file with no added members.
 */
package com.intellij.lang.aspectj.psi;

import com.intellij.psi.PsiJavaFile;

public interface PsiAspectJFile extends PsiJavaFile {
}
