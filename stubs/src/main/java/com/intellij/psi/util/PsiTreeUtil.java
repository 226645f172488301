// Stand-in for the host IDE's PSI tree helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public class PsiTreeUtil {
  /**
   * A null element throws here, unlike the IDE, which returns null.
   */
  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement child : element.getChildren()) if (aClass.isInstance(child)) return aClass.cast(child);
    return null;
  }

  @SafeVarargs
  public static <T extends PsiElement> T getNonStrictParentOfType(PsiElement element, Class<? extends T>... classes) {
    for (PsiElement parent = element; parent != null; parent = parent.getParent()) {
      for (Class<? extends T> aClass : classes) if (aClass.isInstance(parent)) return aClass.cast(parent);
    }
    return null;
  }

  public static <T extends PsiElement> T getRequiredChildOfType(PsiElement element, Class<T> aClass) {
    T child = getChildOfType(element, aClass);
    if (child == null) throw new AssertionError("No " + aClass.getSimpleName() + " in " + element);
    return child;
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement parent = element == null ? null : element.getParent(); parent != null; parent = parent.getParent()) {
      if (aClass.isInstance(parent)) return aClass.cast(parent);
    }
    return null;
  }
}
