/*
 * Describes AspectJ source files: it parses them with the AspectJ file parser and produces Java
 * file stubs through Java's light stub builder. Both parse methods first build a PsiBuilder for
 * the chameleon node, set to the Java language level of the file. They then run the same doParse
 * step, which wraps the parser output in a root marker of this type. The light path hands back the
 * flyweight tree used for stub building. The full path hands back the AST content under that root.
 */
package com.intellij.lang.aspectj.psi.stub;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.aspectj.AspectJLanguage;
import com.intellij.lang.aspectj.parsing.AjParser;
import com.intellij.lang.aspectj.psi.tree.AjFileElement;
import com.intellij.lang.java.parser.JavaParserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.java.stubs.PsiJavaFileStub;
import com.intellij.psi.impl.source.JavaLightStubBuilder;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.LightStubBuilder;
import com.intellij.psi.tree.ILightStubFileElementType;
import com.intellij.psi.util.PsiUtil;
import com.intellij.util.diff.FlyweightCapableTreeStructure;

import org.jetbrains.annotations.NotNull;

public class AjFileElementType extends ILightStubFileElementType<PsiJavaFileStub> {

    public static final int STUB_VERSION_INC = 12;

    public AjFileElementType(final String debugName) {
        super(debugName, AspectJLanguage.INSTANCE);
    }

    public ASTNode createNode(final CharSequence text) {
        return new AjFileElement(text);
    }

    @Override
    public LightStubBuilder getBuilder() {
        return new JavaLightStubBuilder();
    }

    @Override
    public int getStubVersion() {
        // Stored stubs built under a different stub version are discarded and rebuilt, so this
        // value must change whenever the stub format changes.
        return 50;
    }

    @Override
    public FlyweightCapableTreeStructure<LighterASTNode> parseContentsLight(final ASTNode chameleon) {
        final PsiBuilder builder = createBuilder(chameleon);
        doParse(builder);
        return builder.getLightTree();
    }

    @Override
    public ASTNode parseContents(final ASTNode chameleon) {
        final PsiBuilder builder = createBuilder(chameleon);
        doParse(builder);
        // Skips the wrapper root that doParse made and returns the parsed content beneath it.
        return builder.getTreeBuilt().getFirstChildNode();
    }

    private void doParse(final PsiBuilder builder) {
        // The root marker is opened before parsing so that every marker the parser creates nests
        // inside it.
        final PsiBuilder.Marker root = builder.mark();
        AjParser.INSTANCE.getFileParser().parse(builder);
        // Closing the root with this file type only after the parser returns makes it the single
        // top node of the tree.
        root.done(this);
    }

    private static PsiBuilder createBuilder(final ASTNode chameleon) {
        final PsiElement psi = chameleon.getPsi();
        // This is only checked when assertions are enabled; otherwise a null PSI fails on the next
        // line.
        assert psi != null : "Bad chameleon: " + chameleon;

        final Project project = psi.getProject();

        final PsiBuilderFactory factory = PsiBuilderFactory.getInstance();
        final LanguageLevel level = PsiUtil.getLanguageLevel(psi);
        final PsiBuilder builder = factory.createBuilder(project, chameleon);
        // The builder carries the file's language level, so the parser judges syntax against that
        // level.
        JavaParserUtil.setLanguageLevel(builder, level);
        return builder;
    }

    @Override
    public void indexStub(@NotNull final PsiJavaFileStub psiJavaFileStub, @NotNull final IndexSink indexSink) {
    }

}
