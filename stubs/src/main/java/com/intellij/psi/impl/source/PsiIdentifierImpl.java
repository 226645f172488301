// Stand-in for the host IDE's Java PSI: an identifier token.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiIdentifier;

public class PsiIdentifierImpl extends ASTWrapperPsiElement implements PsiIdentifier {
  public PsiIdentifierImpl(ASTNode node) {
    super(node);
  }
}
