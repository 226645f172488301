/*
 * Describes a method by its name and its parameter types' erased names, built either from a PSI
 * method or by parsing text such as "name(a.B,C)". Both factories feed the same constructor, and
 * toString writes the name with the types in parentheses.
 */
package com.intellij.spring.integration.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SimpleMethodSignature {

  @NotNull private final String methodName;
  @NotNull private final List<String> erasedParameterTypes;

  public SimpleMethodSignature(@NotNull String methodName, @NotNull List<String> erasedParameterTypes) {
    this.methodName = methodName;
    this.erasedParameterTypes = erasedParameterTypes;
  }

  @NotNull
  public static SimpleMethodSignature get(@NotNull PsiMethod method) {
    final String methodName = method.getName();
    // Types come from the hierarchical signature's erased parameter types, so a generic parameter
    // is recorded as its erasure.
    final List<String> erasedParameterTypes = ContainerUtil
      .map(method.getHierarchicalMethodSignature().getErasedParameterTypes(), (PsiType parameterType) -> parameterType.getCanonicalText(true));
    return new SimpleMethodSignature(methodName, erasedParameterTypes);
  }

  @Nullable
  public static SimpleMethodSignature get(String text) {
    // Group 1 is the name and group 3 is the comma-separated list of dotted identifiers, absent
    // for "foo" or "foo()".
    Pattern pattern = Pattern.compile("(\\w+)(\\((((\\w+\\.)*\\w+,)*(\\w+\\.)*\\w+)?\\))?");
    // Spaces are stripped first because the pattern allows none, so "foo(java.lang.String, int)"
    // yields name "foo" and types ["java.lang.String", "int"].
    text = text.replace(" ", "");
    Matcher matcher = pattern.matcher(text);

    if (matcher.matches()) {
      String types = matcher.group(3);
      return new SimpleMethodSignature(matcher.group(1),
                                      types == null ? Collections.emptyList() : new SmartList<>(types.split(",")));
    }
    // Text that does not match as a whole, such as one with an array or generic type, gives null.
    return null;
  }

  @NotNull
  public String getMethodName() {
    return methodName;
  }

  @NotNull
  public List<String> getErasedParameterTypes() {
    return erasedParameterTypes;
  }

  public String toString(boolean presentation) {
    final StringBuilder result = new StringBuilder();
    result.append(methodName);
    // An empty list prints only the name, so "foo()" and "foo" render alike.
    if (!erasedParameterTypes.isEmpty()) {
      result.append("(");
      result.append(StringUtil.join(erasedParameterTypes, presentation ? ", " : ","));
      result.append(")");
    }
    return result.toString();
  }

  @Override
  public String toString() {
    return toString(true);
  }
}
