// Stand-in for the host IDE's Java PSI visitor.
package com.intellij.psi;

public abstract class JavaElementVisitor extends PsiElementVisitor {
  public void visitClass(PsiClass aClass) {
    visitElement(aClass);
  }
}
