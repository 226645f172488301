// Stand-in for the host IDE's Java PSI: a class over an AST node, or over a stub.
package com.intellij.psi.impl.source;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.*;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.scope.*;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.*;
import com.intellij.util.ArrayFactory;

import java.util.*;
import javax.swing.Icon;

public class PsiClassImpl extends ASTWrapperPsiElement implements PsiClass {
  private final PsiClassStub<?> myStub;

  public PsiClassImpl(ASTNode node) {
    super(node);
    myStub = null;
  }

  public PsiClassImpl(PsiClassStub<?> stub, IElementType type) {
    // The element type is ignored and no AST node is kept; IntelliJ's stub-based class can load
    // its AST when a member needs more than the stub holds.
    super(null);
    myStub = stub;
  }

  @Override
  public String getName() {
    if (myStub != null) return myStub.getName();
    PsiIdentifier identifier = getNameIdentifier();
    return identifier == null ? null : identifier.getText();
  }

  public PsiIdentifier getNameIdentifier() {
    return (PsiIdentifier)findChildByType(JavaTokenType.IDENTIFIER);
  }

  @Override
  public String getQualifiedName() {
    if (myStub != null) return myStub.getQualifiedName();
    PsiElement parent = getParent();
    String outer = parent instanceof PsiClass ? ((PsiClass)parent).getQualifiedName() : parent instanceof PsiJavaFile ? ((PsiJavaFile)parent).getPackageName() : null;
    return outer == null || getName() == null ? null : outer.isEmpty() ? getName() : outer + "." + getName();
  }

  @Override
  public PsiClass getContainingClass() {
    return getParent() instanceof PsiClass ? (PsiClass)getParent() : null;
  }

  @Override
  public PsiModifierList getModifierList() {
    return (PsiModifierList)findChildByType(JavaElementType.MODIFIER_LIST);
  }

  @Override
  public PsiMethod[] getMethods() {
    return Arrays.stream(getChildren()).filter(PsiMethod.class::isInstance).toArray(PsiMethod[]::new);
  }

  @Override
  public PsiClass[] getInnerClasses() {
    return getOwnInnerClasses().toArray(PsiClass.EMPTY_ARRAY);
  }

  public List<PsiClass> getOwnInnerClasses() {
    return Arrays.asList(getStubOrPsiChildren(TokenSet.create(JavaElementType.CLASS), ARRAY_FACTORY));
  }

  @Override
  public PsiTypeParameter[] getTypeParameters() {
    PsiElement list = findChildByType(JavaElementType.TYPE_PARAMETER_LIST);
    return list == null ? new PsiTypeParameter[0] : Arrays.stream(list.getChildren()).toArray(PsiTypeParameter[]::new);
  }

  @Override
  public PsiClassType[] getSuperTypes() {
    // A class with no extends clause gets an empty array here, while IntelliJ's getSuperTypes
    // reports java.lang.Object.
    return Arrays.stream(getChildren()).filter(PsiTypeElement.class::isInstance).map(t -> (PsiClassType)((PsiTypeElement)t).getType()).toArray(PsiClassType[]::new);
  }

  public <T extends PsiElement> T[] getStubOrPsiChildren(TokenSet types, ArrayFactory<T> factory) {
    List<PsiElement> children = new ArrayList<>();
    if (myStub != null) {
      for (StubElement<?> stub : myStub.getChildrenStubs()) if (types.contains(stub.getStubType())) children.add(stub.getPsi());
    }
    else {
      for (ASTNode node : getNode().getChildren(types)) children.add(node.getPsi());
    }
    return children.toArray(factory.create(0));
  }

  private boolean hasToken(IElementType type, String text) {
    return Arrays.stream(getNode().getChildren(TokenSet.create(type))).anyMatch(n -> n.getText().equals(text));
  }

  @Override
  public boolean isInterface() {
    return hasToken(JavaTokenType.KEYWORD, "interface");
  }

  public boolean isAnnotationType() {
    return hasToken(JavaTokenType.OPERATION, "@");
  }

  public boolean isEnum() {
    return hasToken(JavaTokenType.KEYWORD, "enum");
  }

  public Icon getIcon(int flags) {
    // Always null here; IntelliJ returns the class icon.
    return null;
  }

  @Override
  public String toString() {
    return "PsiClass:" + getName();
  }

  @Override
  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    ElementClassHint classHint = processor.getHint(ElementClassHint.KEY);
    NameHint nameHint = processor.getHint(NameHint.KEY);
    List<PsiNamedElement> declarations = new ArrayList<>();
    // Only own methods, type parameters and inner classes are offered, not fields or inherited
    // members, which IntelliJ also processes.
    if (classHint == null || classHint.shouldProcess(ElementClassHint.DeclarationKind.METHOD)) declarations.addAll(Arrays.asList(getMethods()));
    if (classHint == null || classHint.shouldProcess(ElementClassHint.DeclarationKind.CLASS)) {
      declarations.addAll(Arrays.asList(getTypeParameters()));
      declarations.addAll(Arrays.asList(getInnerClasses()));
    }
    for (PsiNamedElement declaration : declarations) {
      if ((nameHint == null || nameHint.getName(state).equals(declaration.getName())) && !processor.execute(declaration, state)) return false;
    }
    return true;
  }
}
