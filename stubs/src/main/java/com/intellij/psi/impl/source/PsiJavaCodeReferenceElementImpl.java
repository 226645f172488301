// Stand-in for the host IDE's Java PSI: a class reference over an AST node.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.scope.*;
import com.intellij.psi.search.GlobalSearchScope;

public class PsiJavaCodeReferenceElementImpl extends ASTWrapperPsiElement implements PsiJavaCodeReferenceElement {
  public PsiJavaCodeReferenceElementImpl(ASTNode node) {
    super(node);
  }

  @Override
  public PsiElement getReferenceNameElement() {
    return findChildByType(JavaTokenType.IDENTIFIER);
  }

  @Override
  public PsiElement resolve() {
    // Only classes are found here, so a reference that names a package resolves to null, while
    // IntelliJ resolves it to the package.
    PsiElement nameElement = getReferenceNameElement();
    if (nameElement == null) return null;
    String name = nameElement.getText();
    PsiElement qualifier = findChildByType(JavaElementType.JAVA_CODE_REFERENCE);
    if (qualifier != null) {
      PsiElement outer = ((PsiJavaCodeReferenceElement)qualifier).resolve();
      if (outer instanceof PsiClass) {
        for (PsiClass inner : ((PsiClass)outer).getInnerClasses()) if (name.equals(inner.getName())) return inner;
      }
      String qualifiedName = qualifier.getText().replaceAll("<.*?>|\\s", "") + "." + name;
      return JavaPsiFacade.getInstance(getProject()).findClass(qualifiedName, GlobalSearchScope.allScope(getProject()));
    }
    ClassResolver resolver = new ClassResolver(name);
    PsiElement last = this;
    for (PsiElement scope = getParent(); scope != null; last = scope, scope = scope.getParent()) {
      if (!scope.processDeclarations(resolver, ResolveState.initial(), last, this)) break;
    }
    return resolver.myResult;
  }

  private static class ClassResolver implements PsiScopeProcessor, ElementClassHint, NameHint {
    private final String myName;
    private PsiElement myResult;

    ClassResolver(String name) {
      myName = name;
    }

    @Override
    public boolean execute(PsiElement element, ResolveState state) {
      myResult = element;
      return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getHint(Key<T> hintKey) {
      return hintKey == ElementClassHint.KEY || hintKey == NameHint.KEY ? (T)this : null;
    }

    @Override
    public boolean shouldProcess(DeclarationKind kind) {
      return kind == DeclarationKind.CLASS;
    }

    @Override
    public String getName(ResolveState state) {
      return myName;
    }
  }
}
