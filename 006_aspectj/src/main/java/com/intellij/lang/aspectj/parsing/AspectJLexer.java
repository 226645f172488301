/*
 * Lexes Java source but retypes four identifier words as AspectJ keyword tokens.
 */
package com.intellij.lang.aspectj.parsing;

import com.intellij.lang.java.lexer.JavaLexer;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

public class AspectJLexer extends JavaLexer {
    private static final Map<String, IElementType> KEYWORDS = Map.of(
        "aspect", AspectJTokenType.ASPECT_KEYWORD, "privileged", AspectJTokenType.PRIVILEGED_KEYWORD,
        "pointcut", AspectJTokenType.POINTCUT_KEYWORD, "declare", AspectJTokenType.DECLARE_KEYWORD);

    @Override
    public IElementType getTokenType() {
        final IElementType type = super.getTokenType();
        // Only identifier tokens are looked up, so aspect becomes ASPECT_KEYWORD while other
        // identifiers and all non-identifier tokens keep their Java types.
        return type == JavaTokenType.IDENTIFIER ? KEYWORDS.getOrDefault(getTokenText(), type) : type;
    }
}
