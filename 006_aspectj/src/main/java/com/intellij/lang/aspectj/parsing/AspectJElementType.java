/*
 * Defines the element types the AspectJ parser produces beyond Java's own. File, aspect and
 * inter-type class types have dedicated classes; the other node kinds are plain types of the
 * AspectJ language.
 */
package com.intellij.lang.aspectj.parsing;

import com.intellij.lang.aspectj.AspectJLanguage;
import com.intellij.lang.aspectj.psi.stub.*;
import com.intellij.psi.tree.IElementType;

public interface AspectJElementType {
    AjFileElementType FILE = new AjFileElementType("ASPECTJ_FILE");
    AjAspectElementType ASPECT = new AjAspectElementType();
    AjClassElementType INTER_TYPE_CLASS = new AjClassElementType();
    /**
     * Wraps the target type of an inter-type member or class, e.g. Point in int Point.x, and
     * excludes the member's name.
     */
    IElementType INTER_TYPE_REFERENCE = new IElementType("INTER_TYPE_REFERENCE", AspectJLanguage.INSTANCE);
    IElementType INTER_TYPE_METHOD = new IElementType("INTER_TYPE_METHOD", AspectJLanguage.INSTANCE);
    IElementType INTER_TYPE_FIELD = new IElementType("INTER_TYPE_FIELD", AspectJLanguage.INSTANCE);
    IElementType POINTCUT = new IElementType("POINTCUT", AspectJLanguage.INSTANCE);
    IElementType ADVICE = new IElementType("ADVICE", AspectJLanguage.INSTANCE);
    IElementType DECLARE = new IElementType("DECLARE", AspectJLanguage.INSTANCE);
}
