// Stand-in for the host IDE's PSI element: a node of a parsed file.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.scope.PsiScopeProcessor;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();

  default PsiElement getParent() {
    return null;
  }

  PsiFile getContainingFile();

  String getText();

  /**
   * Unless overridden, the offset is 0 and isValid is true here; the IDE's PsiElement gives these
   * no defaults.
   */
  default int getTextOffset() {
    return 0;
  }

  default TextRange getTextRange() {
    return new TextRange(getTextOffset(), getTextOffset() + getText().length());
  }

  default boolean isValid() {
    return true;
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  default PsiElement[] getChildren() {
    return EMPTY_ARRAY;
  }

  default void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    return true;
  }
}
