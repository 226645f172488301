// Stand-in for the host IDE's documentation manager: shows an element's text in a documentation component.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class DocumentationManager {
  public static DocumentationManager getInstance(Project project) {
    return new DocumentationManager();
  }

  public void fetchDocInfo(PsiElement element, DocumentationComponent component) {
    component.setText(element.getText());
  }
}
