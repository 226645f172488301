// Stand-in for the host IDE's parser definition.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import com.intellij.psi.tree.TokenSet;

/**
 * Real interface also declares createParser, getFileNodeType.
 */
public interface ParserDefinition {
  Lexer createLexer(Project project);

  TokenSet getCommentTokens();

  PsiElement createElement(ASTNode node);

  PsiFile createFile(FileViewProvider viewProvider);
}
