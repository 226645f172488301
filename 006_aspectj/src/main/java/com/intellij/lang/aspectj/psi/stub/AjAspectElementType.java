/*
 * Builds, stores and indexes light stubs for aspect declarations. createStub reads the direct
 * children of an aspect's light tree node to get its name and three flags (doc comment, deprecated
 * by doc comment, deprecated by annotation), derives a qualified name from the parent stub, and
 * packs the flags into one byte. serialize and deserialize must write and read the name, qualified
 * name and flag byte in the same order. indexStub records the short name and the hashed qualified
 * name under the Java class index keys. createPsi builds the PSI wrapper from either a stub or an
 * AST node.
 */
package com.intellij.lang.aspectj.psi.stub;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterAST;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.aspectj.psi.PsiAspect;
import com.intellij.lang.aspectj.psi.impl.PsiAspectImpl;
import com.intellij.lang.aspectj.psi.stub.impl.PsiAspectStubImpl;
import com.intellij.lang.aspectj.psi.stub.impl.StubBaseWithFlags;
import com.intellij.lang.aspectj.psi.tree.AspectElement;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.impl.cache.RecordUtil;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.impl.java.stubs.PsiJavaFileStub;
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

public class AjAspectElementType extends AjStubElementType<PsiAspectStub, PsiAspect> {

    public AjAspectElementType() {
        super("ASPECT");
    }

    @NotNull
    public ASTNode createCompositeNode() {
        return new AspectElement();
    }

    @Override
    public PsiAspect createPsi(@NotNull final PsiAspectStub stub) {
        return new PsiAspectImpl(stub);
    }

    @Override
    public PsiAspect createPsi(ASTNode node) {
        return new PsiAspectImpl(node);
    }

    @Override
    public PsiAspectStub createStub(final LighterAST tree, final LighterASTNode node, final StubElement parentStub) {
        // Every flag stays false and each name stays null unless a matching child is seen below.
        boolean isDeprecatedByComment = false;
        boolean hasDeprecatedAnnotation = false;
        boolean hasDocComment = false;
        String qualifiedName = null;
        String name = null;
        // Only direct children are scanned; if two children of one kind occur, the later one's
        // value replaces the earlier.
        for (LighterASTNode child : tree.getChildren(node)) {
            final IElementType type = child.getTokenType();
            if (type == JavaDocElementType.DOC_COMMENT) {
                hasDocComment = true;
                isDeprecatedByComment = RecordUtil.isDeprecatedByDocComment(tree, child);
            } else if (type == JavaElementType.MODIFIER_LIST) {
                hasDeprecatedAnnotation = RecordUtil.isDeprecatedByAnnotation(tree, child);
            } else if (type == JavaTokenType.IDENTIFIER) {
                // The identifier text is interned through the tree's char table.
                name = RecordUtil.intern(tree.getCharTable(), child);
            }
        }
        // With no identifier child, the qualified name also stays null.
        if (name != null) {
            if (parentStub instanceof PsiJavaFileStub) {
                final String pkg = ((PsiJavaFileStub) parentStub).getPackageName();
                // Package "com.foo" and name "Log" give "com.foo.Log"; an empty package name gives
                // just "Log".
                qualifiedName = pkg.length() > 0 ? pkg + '.' + name : name;
            } else if (parentStub instanceof PsiClassStub) {
                final String parentFqn = ((PsiClassStub) parentStub).getQualifiedName();
                // A nested aspect in "com.foo.Outer" becomes "com.foo.Outer.Log"; if the enclosing
                // class has no qualified name, the result is null. Parents that are neither file
                // nor class stubs also leave it null.
                qualifiedName = parentFqn != null ? parentFqn + '.' + name : null;
            }
        }
        // The three booleans go into a single byte, which serialize writes as is.
        final byte flags = StubBaseWithFlags.pack(isDeprecatedByComment, hasDeprecatedAnnotation, hasDocComment);
        return new PsiAspectStubImpl(parentStub, name, qualifiedName, flags);
    }

    @Override
    public void serialize(@NotNull final PsiAspectStub stub, @NotNull final StubOutputStream dataStream) throws IOException {
        // The write order here (name, qualified name, flags) must match the read order in
        // deserialize.
        dataStream.writeName(stub.getName());
        dataStream.writeName(stub.getQualifiedName());
        // The cast holds for stubs made here, since createStub and deserialize both build
        // PsiAspectStubImpl.
        dataStream.writeByte(((PsiAspectStubImpl) stub).getFlags());
    }

    @NotNull
    @Override
    public PsiAspectStub deserialize(@NotNull final StubInputStream dataStream, final StubElement parentStub) throws IOException {
        final StringRef name = dataStream.readName();
        final StringRef qualifiedName = dataStream.readName();
        final byte flags = dataStream.readByte();
        return new PsiAspectStubImpl(parentStub, StringRef.toString(name), StringRef.toString(qualifiedName), flags);
    }

    @Override
    public void indexStub(@NotNull final PsiAspectStub stub, @NotNull final IndexSink sink) {
        final String name = stub.getName();
        if (name != null) {
            // Aspects are recorded under the same short-name key that Java classes use.
            sink.occurrence(JavaStubIndexKeys.CLASS_SHORT_NAMES, name);
        }

        final String qualifiedName = stub.getQualifiedName();
        // A null qualified name, such as for an aspect nested in a class without one, is not
        // indexed.
        if (qualifiedName != null) {
            // the fully qualified name is indexed by its hash code
            sink.occurrence(JavaStubIndexKeys.CLASS_FQN, qualifiedName.hashCode());
        }
    }

    @Override
    public String getId(@NotNull final PsiAspectStub stub) {
        final String name = stub.getName();
        // An unnamed aspect falls back to the id from the superclass.
        return name != null ? name : super.getId(stub);
    }

}
