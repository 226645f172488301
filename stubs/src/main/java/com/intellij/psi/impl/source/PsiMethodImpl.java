// Stand-in for the host IDE's Java PSI: a method over an AST node.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.JavaElementType;

public class PsiMethodImpl extends ASTWrapperPsiElement implements PsiMethod {
  public PsiMethodImpl(ASTNode node) {
    super(node);
  }

  private PsiMethod getSignatureMethod() {
    // Each call parses a new method from this text, so the parameters and types returned are not
    // this file's own elements, unlike IntelliJ's method PSI.
    return JavaPsiFacade.getElementFactory(getProject()).createMethodFromText(getText(), this);
  }

  @Override
  public String getName() {
    return getNameIdentifier().getText();
  }

  @Override
  public PsiIdentifier getNameIdentifier() {
    return (PsiIdentifier)findChildByType(JavaTokenType.IDENTIFIER);
  }

  @Override
  public PsiTypeElement getReturnTypeElement() {
    return (PsiTypeElement)findChildByType(JavaElementType.TYPE);
  }

  @Override
  public PsiModifierList getModifierList() {
    return (PsiModifierList)findChildByType(JavaElementType.MODIFIER_LIST);
  }

  @Override
  public PsiClass getContainingClass() {
    return getParent() instanceof PsiClass ? (PsiClass)getParent() : null;
  }

  @Override
  public PsiParameter[] getParameters() {
    return getSignatureMethod().getParameters();
  }

  @Override
  public PsiType getReturnType() {
    return getSignatureMethod().getReturnType();
  }

  @Override
  public boolean isConstructor() {
    return getSignatureMethod().isConstructor();
  }

  @Override
  public PsiTypeParameter[] getTypeParameters() {
    return getSignatureMethod().getTypeParameters();
  }
}
