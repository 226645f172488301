// Stand-in for the host IDE's Java tree node types; each creates the PSI of its nodes.
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.*;
import com.intellij.psi.tree.IElementType;

import java.util.function.Function;

public interface JavaElementType {
  JavaCompositeElementType CLASS = new JavaCompositeElementType("CLASS", PsiClassImpl::new);
  JavaCompositeElementType METHOD = new JavaCompositeElementType("METHOD", PsiMethodImpl::new);
  /**
   * FIELD, CLASS_INITIALIZER, both parameter lists and the package and import statements get a
   * plain wrapper here, not the field, initializer, list and statement PSI types IntelliJ creates
   * for them.
   */
  JavaCompositeElementType FIELD = new JavaCompositeElementType("FIELD", ASTWrapperPsiElement::new);
  JavaCompositeElementType CLASS_INITIALIZER = new JavaCompositeElementType("CLASS_INITIALIZER", ASTWrapperPsiElement::new);
  JavaCompositeElementType MODIFIER_LIST = new JavaCompositeElementType("MODIFIER_LIST", PsiModifierListImpl::new);
  JavaCompositeElementType ANNOTATION = new JavaCompositeElementType("ANNOTATION", PsiAnnotationImpl::new);
  JavaCompositeElementType TYPE = new JavaCompositeElementType("TYPE", PsiTypeElementImpl::new);
  JavaCompositeElementType JAVA_CODE_REFERENCE = new JavaCompositeElementType("JAVA_CODE_REFERENCE", PsiJavaCodeReferenceElementImpl::new);
  JavaCompositeElementType REFERENCE_PARAMETER_LIST = new JavaCompositeElementType("REFERENCE_PARAMETER_LIST", ASTWrapperPsiElement::new);
  JavaCompositeElementType TYPE_PARAMETER_LIST = new JavaCompositeElementType("TYPE_PARAMETER_LIST", ASTWrapperPsiElement::new);
  JavaCompositeElementType TYPE_PARAMETER = new JavaCompositeElementType("TYPE_PARAMETER", PsiTypeParameterImpl::new);
  JavaCompositeElementType PACKAGE_STATEMENT = new JavaCompositeElementType("PACKAGE_STATEMENT", ASTWrapperPsiElement::new);
  JavaCompositeElementType IMPORT_STATEMENT = new JavaCompositeElementType("IMPORT_STATEMENT", ASTWrapperPsiElement::new);

  class JavaCompositeElementType extends IElementType {
    private final Function<ASTNode, PsiElement> myFactory;

    JavaCompositeElementType(String debugName, Function<ASTNode, PsiElement> factory) {
      super(debugName, null);
      myFactory = factory;
    }

    public PsiElement createPsi(ASTNode node) {
      return myFactory.apply(node);
    }
  }
}
