// Stand-in for the host IDE's Java PSI: a type parameter declared in Java source.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.type.TypeParameter;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiTypeParameter;

public class JavaParserTypeParameter extends JavaParserElement implements PsiTypeParameter {
  private final TypeParameter myParameter;

  public JavaParserTypeParameter(TypeParameter parameter, PsiElement parent) {
    super(parameter, parent);
    myParameter = parameter;
  }

  static PsiTypeParameter[] of(NodeWithTypeParameters<?> owner, PsiElement parent) {
    if (owner == null) return new PsiTypeParameter[0];
    return owner.getTypeParameters().stream().map(p -> new JavaParserTypeParameter(p, parent)).toArray(PsiTypeParameter[]::new);
  }

  @Override
  public PsiClassType[] getExtendsListTypes() {
    return myParameter.getTypeBound().stream().map(t -> (PsiClassType)JavaParserTypes.create(t, this)).toArray(PsiClassType[]::new);
  }

  @Override
  public PsiClassType[] getSuperTypes() {
    // With no bounds this is empty, whereas the host IDE gives java.lang.Object as the single
    // supertype.
    return getExtendsListTypes();
  }

  @Override
  public String getName() {
    return myParameter.getNameAsString();
  }

  @Override
  public String getQualifiedName() {
    return null;
  }

  @Override
  public PsiClass getContainingClass() {
    return null;
  }

  @Override
  public PsiMethod[] getMethods() {
    return PsiMethod.EMPTY_ARRAY;
  }

  @Override
  public PsiClass[] getInnerClasses() {
    return PsiClass.EMPTY_ARRAY;
  }

  @Override
  public PsiTypeParameter[] getTypeParameters() {
    return new PsiTypeParameter[0];
  }

  @Override
  public boolean isInterface() {
    return false;
  }
}
