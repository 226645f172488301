// Stand-in for the host IDE's inspection base; processFile visits every class of a file as the host does.
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;

import java.util.List;

public abstract class LocalInspectionTool {
  public abstract String getDisplayName();

  public abstract String getShortName();

  public abstract HighlightDisplayLevel getDefaultLevel();

  public abstract PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly);

  /**
   * Calls only visitClass, on top-level and inner classes; the IDE's version visits every element
   * of the file.
   */
  public List<ProblemDescriptor> processFile(PsiFile file) {
    ProblemsHolder holder = new ProblemsHolder();
    visit(((PsiJavaFile)file).getClasses(), (JavaElementVisitor)buildVisitor(holder, false));
    return holder.getResults();
  }

  private static void visit(PsiClass[] classes, JavaElementVisitor visitor) {
    for (PsiClass aClass : classes) {
      visitor.visitClass(aClass);
      visit(aClass.getInnerClasses(), visitor);
    }
  }
}
