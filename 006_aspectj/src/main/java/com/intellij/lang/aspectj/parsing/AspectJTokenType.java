/*
 * Declares four AspectJ keyword token types; the lexer gives one of these to an identifier token
 * whose text matches its keyword. Each type belongs to the AspectJ language.
 */
package com.intellij.lang.aspectj.parsing;

import com.intellij.lang.aspectj.AspectJLanguage;
import com.intellij.psi.tree.IElementType;

public interface AspectJTokenType {
    IElementType ASPECT_KEYWORD = new IElementType("ASPECT_KEYWORD", AspectJLanguage.INSTANCE);
    IElementType PRIVILEGED_KEYWORD = new IElementType("PRIVILEGED_KEYWORD", AspectJLanguage.INSTANCE);
    IElementType POINTCUT_KEYWORD = new IElementType("POINTCUT_KEYWORD", AspectJLanguage.INSTANCE);
    IElementType DECLARE_KEYWORD = new IElementType("DECLARE_KEYWORD", AspectJLanguage.INSTANCE);
}
