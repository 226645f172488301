/*
 * Models the type reference in an AspectJ inter-type declaration, which names the class that
 * receives the new member. The target class is resolved lazily and cached. Name resolution from
 * this reference first tries type parameters of the target class, then the enclosing aspect, then
 * the containing file. getReferenceElement locates the Java reference inside the required type
 * element, and both the name and resolution helpers depend on it.
 */
package com.intellij.lang.aspectj.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.aspectj.psi.AjElementVisitor;
import com.intellij.lang.aspectj.psi.PsiAspect;
import com.intellij.lang.aspectj.psi.PsiInterTypeReference;
import com.intellij.lang.aspectj.psi.util.InterTypeResolveUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.ElementClassHint;
import com.intellij.psi.scope.NameHint;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiInterTypeReferenceImpl extends ASTWrapperPsiElement implements PsiInterTypeReference{

    /**
     * Created on first request under the lock in getRefCache and reused after that; it stays null
     * until then.
     */
    private CachedValue<PsiClass> myRefCache = null;

    public PsiInterTypeReferenceImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public PsiJavaCodeReferenceElement getReferenceElement() {
        final PsiTypeElement classReference = PsiTreeUtil.getRequiredChildOfType(this, PsiTypeElement.class);
        // For a type such as Foo<T> the innermost component reference is Foo. Without one, the
        // reference child of the type element is used, and getRequiredChildOfType requires that
        // child to exist.
        final PsiJavaCodeReferenceElement ref = classReference.getInnermostComponentReferenceElement();
        return ref != null ? ref : PsiTreeUtil.getRequiredChildOfType(classReference, PsiJavaCodeReferenceElement.class);
    }

    @Nullable
    public PsiClass getReferencedClass() {
        return getRefCache().getValue();
    }

    private synchronized CachedValue<PsiClass> getRefCache() {
        if (myRefCache == null) {
            myRefCache = CachedValuesManager.getManager(getProject()).createCachedValue(new CachedValueProvider<PsiClass>() {
                public Result<PsiClass> compute() {
                    // Resolution runs inside a read action, so the cached value can be computed
                    // from any thread.
                    final PsiClass o = ApplicationManager.getApplication().runReadAction(new Computable<PsiClass>() {
                        public PsiClass compute() {
                            return (PsiClass)getReferenceElement().resolve();
                        }
                    });
                    // A resolved class is itself the dependency, so the value is dropped when that
                    // class changes. An unresolved reference is recomputed after any PSI
                    // modification, so a class added later can still be found.
                    return Result.create(o, o != null? o : PsiModificationTracker.MODIFICATION_COUNT);
                }
            });
        }
        return myRefCache;
    }

    @NotNull
    public String getReferencedClassName() {
        final PsiJavaCodeReferenceElement ref = getReferenceElement();
        final PsiElement nameElement = ref.getReferenceNameElement();
        // Assumes every reference here has a name element; if it does not, the assertion message
        // shows the reference.
        assert nameElement != null : ref;
        return nameElement.getText();
    }

    public boolean processDeclarations(@NotNull final PsiScopeProcessor processor, @NotNull final ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        {
            final ElementClassHint hint = processor.getHint(ElementClassHint.KEY);
            // Only class-like declarations are contributed here, so a processor that wants no
            // classes gets nothing and the walk continues above this element.
            if (hint != null && !hint.shouldProcess(ElementClassHint.DeclarationKind.CLASS)) return true;
        }

        {
            final NameHint hint = processor.getHint(NameHint.KEY);
            if (hint != null) {
                final String name = hint.getName(state);
                // Looks up the hinted name among the type names of this reference; the pair's
                // Integer is passed on as an index to resolveToClassTypeParameter.
                final Pair<Integer, PsiTypeElement> result = InterTypeResolveUtil.findTypeReferenceByName(this, name);
                // Type parameters are offered only when the place being resolved sits directly in
                // the matched type element, so other uses of the same name fall through.
                if (result != null && result.second.equals(place.getParent())) {
                    final PsiClass target = getReferencedClass();
                    if (target != null) {
                        if (!InterTypeResolveUtil.resolveToClassTypeParameter(target, result.first, processor, state, name)) return false;
                    }
                }
            }
        }

        {
            final PsiAspect aspect = getAspect();
            // The enclosing aspect's members and synthetic methods are visible next; a false from
            // it ends the search.
            if (aspect != null && !aspect.processDeclarations(processor, state, lastParent, place)) return false;
        }

        getContainingFile().processDeclarations(processor, state, lastParent, place);
        // The file's result is ignored and false is always returned here, so the caller stops
        // walking up the tree after this reference.
        return false;
    }

    @Nullable
    private PsiAspect getAspect(){
        // Expects the tree shape aspect, then declaration, then this reference; any other shape
        // yields null.
        PsiElement declaration = getParent();
        if (declaration != null) {
            PsiElement aspect = declaration.getParent();
            if (aspect instanceof PsiAspect) return ((PsiAspect) aspect);
        }
        return null;
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof AjElementVisitor)
            ((AjElementVisitor) visitor).visitInterTypeReference(this);
        else
            super.accept(visitor);
    }

    @Override
    public String toString() {
        return "PsiInterTypeReference:"+getText().trim();
    }
}
