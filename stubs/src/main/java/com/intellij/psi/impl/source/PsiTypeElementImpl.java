// Stand-in for the host IDE's Java PSI: a type element over an AST node.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.JavaElementType;

public class PsiTypeElementImpl extends ASTWrapperPsiElement implements PsiTypeElement {
  public PsiTypeElementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public PsiType getType() {
    return JavaPsiFacade.getElementFactory(getProject()).createTypeFromText(getText(), this);
  }

  @Override
  public PsiJavaCodeReferenceElement getInnermostComponentReferenceElement() {
    return (PsiJavaCodeReferenceElement)findChildByType(JavaElementType.JAVA_CODE_REFERENCE);
  }
}
