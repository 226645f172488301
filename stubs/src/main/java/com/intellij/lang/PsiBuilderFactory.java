// Stand-in for the host IDE's PsiBuilder factory.
package com.intellij.lang;

import com.intellij.openapi.project.Project;

public class PsiBuilderFactory {
  /**
   * Static singleton here, unlike the real application service.
   */
  private static final PsiBuilderFactory INSTANCE = new PsiBuilderFactory();

  public static PsiBuilderFactory getInstance() {
    return INSTANCE;
  }

  public PsiBuilder createBuilder(Project project, ASTNode chameleon) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(chameleon.getElementType().getLanguage());
    return new PsiBuilder(definition.createLexer(project), chameleon.getText(), definition.getCommentTokens());
  }
}
