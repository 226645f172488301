/*
 * Shared base for AspectJ stub element types. It registers each type with the AspectJ language and
 * marks it as a composite element type. It allows stubs to be built only from the light tree, so
 * building one from PSI is blocked. It gives each type an external id with an "aj." prefix and
 * offers a helper that reads the class name from an inter-type reference node.
 */
package com.intellij.lang.aspectj.psi.stub;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterAST;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.aspectj.AspectJLanguage;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.impl.source.tree.LightTreeUtil;
import com.intellij.psi.stubs.ILightStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.ICompositeElementType;

import org.jetbrains.annotations.NotNull;

public abstract class AjStubElementType<S extends StubElement, P extends PsiElement>
        extends ILightStubElementType<S, P>
        implements ICompositeElementType {

    protected AjStubElementType(final String debugName) {
        super(debugName, AspectJLanguage.INSTANCE);
    }

    public abstract P createPsi(final ASTNode node);

    @NotNull
    public final S createStub(@NotNull final P psi, final StubElement parentStub) {
        // Stubs here come only from the light-tree createStub. This method is final, so subclasses
        // cannot enable building from PSI.
        throw new UnsupportedOperationException("Should not be called");
    }

    @NotNull
    @Override
    public String getExternalId() {
        // The debug name "ASPECT" yields "aj.ASPECT", which keeps the ids apart from other
        // languages' element types.
        return "aj." + toString();
    }

    protected static String getReferencedClassName(final LighterAST tree, final LighterASTNode interTypeRef) {
        // Walks inter-type reference, then TYPE, then JAVA_CODE_REFERENCE, then IDENTIFIER, taking
        // the required child of each kind in turn.
        final LighterASTNode type = LightTreeUtil.requiredChildOfType(tree, interTypeRef, JavaElementType.TYPE);
        final LighterASTNode ref = LightTreeUtil.requiredChildOfType(tree, type, JavaElementType.JAVA_CODE_REFERENCE);
        final LighterASTNode id = LightTreeUtil.requiredChildOfType(tree, ref, JavaTokenType.IDENTIFIER);
        // With a null filter, the identifier's text is returned without any tokens removed.
        return LightTreeUtil.toFilteredString(tree, id, null);
    }

}
