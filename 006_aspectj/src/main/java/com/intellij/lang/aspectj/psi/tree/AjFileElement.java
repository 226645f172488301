/*
 * Root tree element for AspectJ text, typed with the AspectJ FILE element type and holding the
 * given text.
 */
package com.intellij.lang.aspectj.psi.tree;

import com.intellij.lang.aspectj.parsing.AspectJElementType;
import com.intellij.psi.impl.source.tree.FileElement;

public class AjFileElement extends FileElement {
    public AjFileElement(CharSequence text) {
        super(AspectJElementType.FILE, text);
    }
}
