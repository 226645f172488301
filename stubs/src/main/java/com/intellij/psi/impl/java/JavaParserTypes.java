// Stand-in for the host IDE's Java PSI: turns javaparser types into PSI types.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.type.WildcardType;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;

public class JavaParserTypes {
  public static PsiType create(Type type, JavaParserElement context) {
    if (type instanceof ArrayType) return new PsiArrayType(create(((ArrayType)type).getComponentType(), context));
    if (type instanceof ClassOrInterfaceType) {
      ClassOrInterfaceType classType = (ClassOrInterfaceType)type;
      PsiType[] arguments = classType.getTypeArguments()
        .map(list -> list.stream().map(t -> create(t, context)).toArray(PsiType[]::new)).orElse(PsiType.EMPTY_ARRAY);
      String name = classType.getNameWithScope();
      return new JavaParserClassType(context.getJavaFile().resolveName(name, context.getNode()), name, arguments, context);
    }
    if (type instanceof WildcardType) {
      WildcardType wildcard = (WildcardType)type;
      // A wildcard becomes its extends bound or Object, super bounds included; the host IDE gives
      // a PsiWildcardType instead.
      return wildcard.getExtendedType().map(t -> create(t, context))
        .orElseGet(() -> JavaParserClassType.object(context));
    }
    return new PsiPrimitiveType(type.asString());
  }
}
