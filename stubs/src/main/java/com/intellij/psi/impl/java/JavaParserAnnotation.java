// Stand-in for the host IDE's Java PSI: an annotation in Java source, with its attribute values.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;

import java.util.List;

public class JavaParserAnnotation extends JavaParserElement implements PsiAnnotation {
  private final AnnotationExpr myAnnotation;

  public JavaParserAnnotation(AnnotationExpr annotation, PsiElement parent) {
    super(annotation, parent);
    myAnnotation = annotation;
  }

  @Override
  public String getQualifiedName() {
    Object resolved = getJavaFile().resolveName(myAnnotation.getNameAsString(), myAnnotation);
    return resolved instanceof String ? (String)resolved : myAnnotation.getNameAsString();
  }

  public List<JavaParserExpression> getAttributeValues(String name) {
    Expression value = null;
    if (myAnnotation instanceof SingleMemberAnnotationExpr && "value".equals(name)) {
      value = ((SingleMemberAnnotationExpr)myAnnotation).getMemberValue();
    }
    if (myAnnotation instanceof NormalAnnotationExpr) {
      for (var pair : ((NormalAnnotationExpr)myAnnotation).getPairs()) {
        if (pair.getNameAsString().equals(name)) value = pair.getValue();
      }
    }
    List<Expression> values = value instanceof ArrayInitializerExpr ? ((ArrayInitializerExpr)value).getValues() : value == null ? List.of() : List.of(value);
    return values.stream().map(item -> new JavaParserExpression(item, this)).toList();
  }
}
