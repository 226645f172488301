/*
 * Composite tree node that is created empty with the INTER_TYPE_CLASS element type.
 */
package com.intellij.lang.aspectj.psi.tree;

import com.intellij.lang.aspectj.parsing.AspectJElementType;
import com.intellij.psi.impl.source.tree.CompositeElement;

public class InterTypeClassElement extends CompositeElement {
    public InterTypeClassElement() {
        super(AspectJElementType.INTER_TYPE_CLASS);
    }
}
