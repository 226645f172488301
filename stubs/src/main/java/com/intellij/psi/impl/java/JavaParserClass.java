// Stand-in for the host IDE's Java PSI: a class declared in Java source.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.nodeTypes.NodeWithImplements;
import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiTypeParameter;

import java.util.ArrayList;
import java.util.List;

public class JavaParserClass extends JavaParserElement implements PsiClass {
  private final TypeDeclaration<?> myDeclaration;
  private final PsiMethod[] myMethods;
  private final PsiClass[] myInnerClasses;

  public JavaParserClass(TypeDeclaration<?> declaration, PsiElement parent) {
    super(declaration, parent);
    myDeclaration = declaration;
    myMethods = declaration.getMembers().stream().filter(m -> m instanceof CallableDeclaration)
      .map(m -> new JavaParserMethod((CallableDeclaration<?>)m, this)).toArray(PsiMethod[]::new);
    myInnerClasses = declaration.getMembers().stream().filter(m -> m instanceof TypeDeclaration)
      .map(m -> new JavaParserClass((TypeDeclaration<?>)m, this)).toArray(PsiClass[]::new);
  }

  @Override
  public String getName() {
    return myDeclaration.getNameAsString();
  }

  @Override
  public String getQualifiedName() {
    return JavaParserFile.qualifiedName(myDeclaration);
  }

  @Override
  public PsiClass getContainingClass() {
    return myParent instanceof PsiClass ? (PsiClass)myParent : null;
  }

  @Override
  public PsiMethod[] getMethods() {
    return myMethods;
  }

  @Override
  public PsiClass[] getInnerClasses() {
    return myInnerClasses;
  }

  @Override
  public PsiTypeParameter[] getTypeParameters() {
    return JavaParserTypeParameter.of(myDeclaration instanceof NodeWithTypeParameters ? (NodeWithTypeParameters<?>)myDeclaration : null, this);
  }

  @Override
  public PsiClassType[] getSuperTypes() {
    // Only the types written after extends and implements; the host IDE also gives
    // java.lang.Object for a class that names no superclass.
    List<ClassOrInterfaceType> types = new ArrayList<>();
    if (myDeclaration instanceof ClassOrInterfaceDeclaration) types.addAll(((ClassOrInterfaceDeclaration)myDeclaration).getExtendedTypes());
    if (myDeclaration instanceof NodeWithImplements) types.addAll(((NodeWithImplements<?>)myDeclaration).getImplementedTypes());
    return types.stream().map(t -> (PsiClassType)JavaParserTypes.create(t, this)).toArray(PsiClassType[]::new);
  }

  @Override
  public boolean isInterface() {
    // An annotation type gives false here, while the host IDE counts it as an interface.
    return myDeclaration instanceof ClassOrInterfaceDeclaration && ((ClassOrInterfaceDeclaration)myDeclaration).isInterface();
  }
}
