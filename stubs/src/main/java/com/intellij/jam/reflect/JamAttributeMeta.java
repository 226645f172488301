// Stand-in for the host IDE's JAM: an annotation attribute and how its values are read.
package com.intellij.jam.reflect;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.impl.java.JavaParserAnnotation;
import com.intellij.psi.impl.java.JavaParserExpression;

import java.util.Collections;
import java.util.List;

public abstract class JamAttributeMeta<T> {
  private final String myAttributeName;

  protected JamAttributeMeta(String attributeName) {
    myAttributeName = attributeName;
  }

  public static JamClassAttributeMeta.Collection classCollection(String attributeName) {
    return new JamClassAttributeMeta.Collection(attributeName);
  }

  public static JamStringAttributeMeta.Collection<String> collectionString(String attributeName) {
    return new JamStringAttributeMeta.Collection<>(attributeName);
  }

  public abstract T getJam(PsiAnnotation annotation);

  protected List<JavaParserExpression> getValues(PsiAnnotation annotation) {
    // Only this stub's JavaParserAnnotation yields values, and any other annotation or null gives
    // an empty list; the platform reads the attribute from any annotation.
    if (!(annotation instanceof JavaParserAnnotation)) return Collections.emptyList();
    return ((JavaParserAnnotation)annotation).getAttributeValues(myAttributeName);
  }
}
