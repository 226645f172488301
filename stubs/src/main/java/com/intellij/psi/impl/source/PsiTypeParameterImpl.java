// Stand-in for the host IDE's Java PSI: a type parameter over an AST node.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.psi.*;

public class PsiTypeParameterImpl extends PsiClassImpl implements PsiTypeParameter {
  public PsiTypeParameterImpl(ASTNode node) {
    super(node);
  }

  @Override
  public String getQualifiedName() {
    return null;
  }

  @Override
  public PsiClassType[] getExtendsListTypes() {
    return getSuperTypes();
  }
}
