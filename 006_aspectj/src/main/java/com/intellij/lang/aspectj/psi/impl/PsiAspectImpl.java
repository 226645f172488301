/*
 * Represents an AspectJ aspect as a Java class in the PSI tree, built either from a parsed AST
 * node or from a stub. During name resolution a non-abstract aspect offers two synthetic static
 * methods, hasAspect() returning boolean and aspectOf() returning the aspect's own type. Both
 * methods are built from source text, cached, and offered before the inherited class member lookup
 * runs. The aspect never reports itself as an interface, annotation type or enum. It sends
 * AspectJ-aware visitors to visitAspect and reads the privileged flag from the modifier list's
 * AST.
 */
package com.intellij.lang.aspectj.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.aspectj.parsing.AspectJElementType;
import com.intellij.lang.aspectj.parsing.AspectJTokenType;
import com.intellij.lang.aspectj.psi.AjElementVisitor;
import com.intellij.lang.aspectj.psi.PsiAspect;
import com.intellij.lang.aspectj.psi.PsiInterTypeDeclaration;
import com.intellij.lang.aspectj.psi.presentation.AspectJPresentationUtil;
import com.intellij.lang.aspectj.psi.stub.PsiAspectStub;
import com.intellij.lang.aspectj.psi.util.AjPsiUtil;
import com.intellij.lang.aspectj.psi.util.InterTypeResolveUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.PsiClassImpl;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.scope.ElementClassHint;
import com.intellij.psi.scope.JavaScopeProcessorEvent;
import com.intellij.psi.scope.NameHint;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiAspectImpl extends PsiClassImpl implements PsiAspect{

      /**
       * Plain classes and nested aspects both count as inner classes, so aspects declared inside
       * an aspect are listed with regular nested classes.
       */
      private static final TokenSet INNER_CLASSES_SET = TokenSet.create(JavaElementType.CLASS, AspectJElementType.ASPECT);
      private static final String HAS_ASPECT = "hasAspect";
      private static final String ASPECT_OF = "aspectOf";

      public PsiAspectImpl(@NotNull ASTNode astNode) {
        super(astNode);
    }

    public PsiAspectImpl(PsiAspectStub stub) {
        super(stub, AspectJElementType.ASPECT);
    }
    
    @NotNull
    @Override
    public List<PsiClass> getOwnInnerClasses() {
        // Reads from the stub when one is loaded and from the PSI tree otherwise, so stub-backed
        // and parsed aspects give the same list.
        return Arrays.asList(getStubOrPsiChildren(INNER_CLASSES_SET, PsiClass.ARRAY_FACTORY));
    }

    @Override
    public boolean isInterface() {
        return false;
    }

    @Override
    public boolean isAnnotationType() {
        return false;
    }

    @Override
    public boolean isEnum() {
        return false;
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof AjElementVisitor)
            ((AjElementVisitor) visitor).visitAspect(this);
        else
            super.accept(visitor);
    }


    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        // The context event is sent first, so the processor knows where it is before it receives
        // any synthetic method.
        processor.handleEvent(JavaScopeProcessorEvent.SET_CURRENT_FILE_CONTEXT, this);

        ElementClassHint classHint = processor.getHint(ElementClassHint.KEY);
        // A missing class hint means every declaration kind is wanted; otherwise the synthetic
        // methods are offered only when methods are requested.
        if (classHint == null || classHint.shouldProcess(ElementClassHint.DeclarationKind.METHOD)) {

            final PsiModifierList modList = getModifierList();
            // Abstract aspects get no hasAspect or aspectOf, and an aspect with no modifier list
            // is skipped the same way.
            if (modList != null && !modList.hasModifierProperty(PsiModifier.ABSTRACT)) {

                NameHint nameHint = processor.getHint(NameHint.KEY);
                // With no name hint both methods are offered; with a hint only the matching one
                // is, so a lookup for "aspectOf" never builds hasAspect.
                if (nameHint == null || HAS_ASPECT.equals(nameHint.getName(state))) {
                    PsiMethod candidate = getHasAspectMethod();
                    // A false from the processor means it needs nothing more, so the search stops
                    // here and the inherited lookup is not run.
                    if (candidate != null && !processor.execute(candidate, state)) return false;
                }
                if (nameHint == null || ASPECT_OF.equals(nameHint.getName(state))) {
                    PsiMethod candidate = getAspectOfMethod();
                    if (candidate != null && !processor.execute(candidate, state)) return false;
                }
            }
        }

        // Declared members are then handled by the inherited Java class lookup, whose result is
        // returned.
        return super.processDeclarations(processor, state, lastParent, place);
    }

    @Nullable
    private PsiMethod getHasAspectMethod() {
        // The method text has no variable parts, so it is built once and kept until this aspect
        // changes.
        return CachedValuesManager.getCachedValue(this, new CachedValueProvider<PsiMethod>() {
          @Override
          public Result<PsiMethod> compute() {
            PsiMethod method = InterTypeResolveUtil.createArtificialMethod("public static boolean hasAspect() {}", PsiAspectImpl.this);
            return Result.create(method, PsiAspectImpl.this);
          }
        });
    }

    @Nullable
    private synchronized PsiMethod getAspectOfMethod() {
        return CachedValuesManager.getCachedValue(this, new CachedValueProvider<PsiMethod>() {
          @Override
          public Result<PsiMethod> compute() {
            PsiIdentifier identifier = getNameIdentifier();
            if (identifier != null) {
                final String text = "public static " + identifier.getText() + " aspectOf() {}";
                PsiMethod method = InterTypeResolveUtil.createArtificialMethod(text, PsiAspectImpl.this);
                return Result.create(method, identifier);
            }
            return Result.create(null, PsiAspectImpl.this);
          }
        });
    }


    @NotNull
    public List<PsiInterTypeDeclaration> getInterTypeDeclarations() {
        return AjPsiUtil.getChildrenOfType(this, PsiInterTypeDeclaration.class);
    }

    @Override
    public boolean isPrivileged() {
        final PsiModifierList modList = getModifierList();
        if (modList == null) return false;

        final ASTNode mod1st = modList.getNode();
        // The privileged keyword is not a standard Java modifier property, so it is looked up
        // among the modifier list's AST children. A missing node means the aspect is not
        // privileged.
        return mod1st != null && mod1st.findChildByType(AspectJTokenType.PRIVILEGED_KEYWORD) != null;
    }

    @Override
    public Icon getIcon(int flags) {
        return AspectJPresentationUtil.getAspectIcon(this, flags);
    }

    @Override
    public String toString() {
        return "PsiAspect:"+getName();
    }
}
