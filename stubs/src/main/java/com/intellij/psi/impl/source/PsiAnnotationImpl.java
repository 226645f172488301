// Stand-in for the host IDE's Java PSI: an annotation over an AST node, named by the class its reference resolves to.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.JavaElementType;

public class PsiAnnotationImpl extends ASTWrapperPsiElement implements PsiAnnotation {
  public PsiAnnotationImpl(ASTNode node) {
    super(node);
  }

  @Override
  public String getQualifiedName() {
    PsiJavaCodeReferenceElement ref = (PsiJavaCodeReferenceElement)findChildByType(JavaElementType.JAVA_CODE_REFERENCE);
    PsiElement target = ref.resolve();
    return target instanceof PsiClass ? ((PsiClass)target).getQualifiedName() : ref.getText();
  }
}
