/*
 * Plugs the AspectJ lexer, the comment tokens and the file class into the platform, and maps each
 * parsed node to a PSI element.
 */
package com.intellij.lang.aspectj.parsing;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.*;
import com.intellij.lang.aspectj.psi.impl.*;
import com.intellij.lang.aspectj.psi.stub.AjStubElementType;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.*;
import com.intellij.psi.tree.*;

public class AspectJParserDefinition implements ParserDefinition {
    /**
     * PsiBuilder skips tokens in this set, so the parser's text lookahead never sees comments or
     * Javadoc.
     */
    private static final TokenSet COMMENTS = TokenSet.create(JavaTokenType.C_STYLE_COMMENT, JavaTokenType.END_OF_LINE_COMMENT, JavaDocElementType.DOC_COMMENT);

    @Override
    public Lexer createLexer(Project project) {
        return new AspectJLexer();
    }

    @Override
    public TokenSet getCommentTokens() {
        return COMMENTS;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        final IElementType type = node.getElementType();
        // The checks run in order. Stub-backed AspectJ types build their own PSI, then the two
        // inter-type node kinds are handled, then Java composite types reuse Java PSI; anything
        // else, such as POINTCUT or ADVICE, gets a generic wrapper.
        if (type instanceof AjStubElementType) return ((AjStubElementType<?, ?>) type).createPsi(node);
        if (type == AspectJElementType.INTER_TYPE_REFERENCE) return new PsiInterTypeReferenceImpl(node);
        if (type == AspectJElementType.INTER_TYPE_METHOD || type == AspectJElementType.INTER_TYPE_FIELD) return new PsiInterTypeDeclarationImpl(node);
        if (type instanceof JavaElementType.JavaCompositeElementType) return ((JavaElementType.JavaCompositeElementType) type).createPsi(node);
        return new ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new PsiAspectJFileImpl(viewProvider);
    }
}
