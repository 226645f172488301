/*
 * Provides helpers for resolving inside inter-type references. One builds a method from text in a
 * context, one finds a type argument by name, and one passes a target class's type parameter at a
 * given position to a scope processor.
 */
package com.intellij.lang.aspectj.psi.util;

import com.intellij.lang.aspectj.psi.PsiInterTypeReference;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.*;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.*;

public class InterTypeResolveUtil {
    @Nullable
    public static PsiMethod createArtificialMethod(@NotNull String text, @NotNull PsiElement context) {
        // Parses the text as a method with the given element as its context, using the project's
        // Java element factory.
        return JavaPsiFacade.getElementFactory(context.getProject()).createMethodFromText(text, context);
    }

    @Nullable
    public static Pair<Integer, PsiTypeElement> findTypeReferenceByName(@NotNull PsiInterTypeReference reference, String name) {
        // Skips nested qualifier references and scans the other children's own children. It
        // returns the first type element whose trimmed text equals the name, paired with its index
        // in that child.
        for (PsiElement list : reference.getReferenceElement().getChildren()) {
            if (list instanceof PsiJavaCodeReferenceElement) continue;
            final PsiElement[] arguments = list.getChildren();
            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i] instanceof PsiTypeElement && arguments[i].getText().trim().equals(name)) return Pair.create(i, (PsiTypeElement) arguments[i]);
            }
        }
        return null;
    }

    public static boolean resolveToClassTypeParameter(@NotNull PsiClass target, int index, @NotNull PsiScopeProcessor processor,
                                                      @NotNull ResolveState state, String name) {
        final PsiTypeParameter[] parameters = target.getTypeParameters();
        // An index past the target's type parameters returns true without calling the processor;
        // otherwise the result is the processor's answer for that parameter.
        return index >= parameters.length || processor.execute(parameters[index], state);
    }
}
