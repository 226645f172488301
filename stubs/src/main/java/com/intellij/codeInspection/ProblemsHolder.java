// Stand-in for the host IDE's collector of inspection problems.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps problems in a plain list, needing no inspection manager or file, unlike the platform's
 * holder.
 */
public class ProblemsHolder {
  private final List<ProblemDescriptor> myResults = new ArrayList<>();

  public void registerProblem(PsiElement element, String description) {
    myResults.add(new ProblemDescriptor(element, description));
  }

  public List<ProblemDescriptor> getResults() {
    return myResults;
  }
}
