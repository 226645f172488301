// Stand-in for the host IDE's Java PSI: the place in source where a type is written.
package com.intellij.psi;

import com.intellij.psi.util.PsiTreeUtil;

public interface PsiTypeElement extends PsiElement {
  PsiType getType();

  default PsiJavaCodeReferenceElement getInnermostComponentReferenceElement() {
    return PsiTreeUtil.getChildOfType(this, PsiJavaCodeReferenceElement.class);
  }
}
