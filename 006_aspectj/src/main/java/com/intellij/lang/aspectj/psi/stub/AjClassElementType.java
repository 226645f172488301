/*
 * Builds, stores and indexes light stubs for inter-type class declarations. createStub scans the
 * direct children of the node for doc-comment and annotation deprecation flags, the declared
 * identifier, and the class named in the inter-type reference, then packs the flags into one byte.
 * serialize and deserialize must keep the same field order: class name, name, flags. indexStub
 * records the declared name under both the Java short-name key and AjShortClassNameIndex, and
 * records the referenced class name under AspectJInterTypeClassIndex.
 */
package com.intellij.lang.aspectj.psi.stub;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterAST;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.aspectj.index.stub.AjShortClassNameIndex;
import com.intellij.lang.aspectj.index.stub.AspectJInterTypeClassIndex;
import com.intellij.lang.aspectj.parsing.AspectJElementType;
import com.intellij.lang.aspectj.psi.PsiInterTypeClass;
import com.intellij.lang.aspectj.psi.impl.PsiInterTypeClassImpl;
import com.intellij.lang.aspectj.psi.stub.impl.PsiInterTypeClassStubImpl;
import com.intellij.lang.aspectj.psi.stub.impl.StubBaseWithFlags;
import com.intellij.lang.aspectj.psi.tree.InterTypeClassElement;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.impl.cache.RecordUtil;
import com.intellij.psi.impl.java.stubs.index.JavaStubIndexKeys;
import com.intellij.psi.impl.source.tree.JavaDocElementType;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.io.StringRef;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class AjClassElementType extends AjStubElementType<PsiInterTypeClassStub, PsiInterTypeClass> {

    public AjClassElementType() {
        super("INTER_TYPE_CLASS");
    }

    @NotNull
    public ASTNode createCompositeNode() {
        return new InterTypeClassElement();
    }

    @Override
    public PsiInterTypeClass createPsi(@NotNull final PsiInterTypeClassStub stub) {
        return new PsiInterTypeClassImpl(stub);
    }

    @Override
    public PsiInterTypeClass createPsi(ASTNode node) {
        return new PsiInterTypeClassImpl(node);
    }

    @Override
    public PsiInterTypeClassStub createStub(final LighterAST tree, final LighterASTNode node, final StubElement parentStub) {
        // Each flag defaults to false and each name to null when no matching child is present.
        boolean isDeprecatedByComment = false;
        boolean hasDeprecatedAnnotation = false;
        boolean hasDocComment = false;
        String className = null;
        String name = null;
        // Identifiers inside the inter-type reference are not direct children, so they never
        // overwrite the declared name.
        for (LighterASTNode child : tree.getChildren(node)) {
            final IElementType type = child.getTokenType();
            if (type == JavaDocElementType.DOC_COMMENT) {
                hasDocComment = true;
                isDeprecatedByComment = RecordUtil.isDeprecatedByDocComment(tree, child);
            } else if (type == JavaElementType.MODIFIER_LIST) {
                hasDeprecatedAnnotation = RecordUtil.isDeprecatedByAnnotation(tree, child);
            } else if (type == AspectJElementType.INTER_TYPE_REFERENCE) {
                // Only the identifier text under the reference's type is kept, through the helper
                // in AjStubElementType.
                className = getReferencedClassName(tree, child);
            } else if (type == JavaTokenType.IDENTIFIER) {
                name = RecordUtil.intern(tree.getCharTable(), child);
            }
        }
        final byte flags = StubBaseWithFlags.pack(isDeprecatedByComment, hasDeprecatedAnnotation, hasDocComment);
        // This constructor takes the class name before the name, the reverse of the aspect stub's
        // order.
        return new PsiInterTypeClassStubImpl(parentStub, className, name, flags);
    }

    @Override
    public void serialize(@NotNull final PsiInterTypeClassStub stub, @NotNull final StubOutputStream dataStream) throws IOException {
        // The order here (class name, name, flags) must match the order deserialize reads.
        dataStream.writeName(stub.getClassName());
        dataStream.writeName(stub.getName());
        // The cast holds for stubs built here, since both createStub and deserialize make
        // PsiInterTypeClassStubImpl.
        dataStream.writeByte(((PsiInterTypeClassStubImpl) stub).getFlags());
    }

    @NotNull
    @Override
    public PsiInterTypeClassStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        final StringRef className = dataStream.readName();
        final StringRef name = dataStream.readName();
        final byte flags = dataStream.readByte();
        return new PsiInterTypeClassStubImpl(parentStub, StringRef.toString(className), StringRef.toString(name), flags);
    }

    @Override
    public void indexStub(@NotNull final PsiInterTypeClassStub stub, @NotNull final IndexSink sink) {
        final String name = stub.getName();
        if (name != null) {
            // The name goes into two indexes: the shared Java short-name key and the
            // AspectJ-specific key.
            sink.occurrence(JavaStubIndexKeys.CLASS_SHORT_NAMES, name);
            sink.occurrence(AjShortClassNameIndex.KEY, name);
        }

        final String className = stub.getClassName();
        if (className != null) {
            // Keyed by the referenced class name, so these declarations can be looked up by that
            // class.
            sink.occurrence(AspectJInterTypeClassIndex.KEY, className);
        }
    }

    @Override
    public String getId(@NotNull final PsiInterTypeClassStub stub) {
        final String name = stub.getName();
        // An unnamed declaration falls back to the superclass id.
        return name != null ? name : super.getId(stub);
    }

}
