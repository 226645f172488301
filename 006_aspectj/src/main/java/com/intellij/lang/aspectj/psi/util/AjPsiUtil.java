/*
 * Collects the direct children of an element that are instances of the given class, cast to it and
 * in child order. The list is empty rather than null when none match.
 */
package com.intellij.lang.aspectj.psi.util;

import com.intellij.psi.PsiElement;

import java.util.*;

import org.jetbrains.annotations.NotNull;

public class AjPsiUtil {
    @NotNull
    public static <T> List<T> getChildrenOfType(@NotNull PsiElement element, @NotNull Class<T> aClass) {
        final List<T> result = new ArrayList<>();
        for (PsiElement child : element.getChildren()) {
            if (aClass.isInstance(child)) result.add(aClass.cast(child));
        }
        return result;
    }
}
