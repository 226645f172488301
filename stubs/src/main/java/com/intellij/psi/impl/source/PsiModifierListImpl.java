// Stand-in for the host IDE's Java PSI: a modifier list over an AST node.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.*;

import java.util.Arrays;

public class PsiModifierListImpl extends ASTWrapperPsiElement implements PsiModifierList {
  public PsiModifierListImpl(ASTNode node) {
    super(node);
  }

  @Override
  public PsiAnnotation[] getAnnotations() {
    return Arrays.stream(getChildren()).filter(PsiAnnotation.class::isInstance).toArray(PsiAnnotation[]::new);
  }

  @Override
  public boolean hasModifierProperty(String name) {
    return Arrays.stream(getNode().getChildren(null)).anyMatch(child -> child.getText().equals(name));
  }
}
