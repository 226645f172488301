/*
 * Composite tree node that is created empty with the ASPECT element type.
 */
package com.intellij.lang.aspectj.psi.tree;

import com.intellij.lang.aspectj.parsing.AspectJElementType;
import com.intellij.psi.impl.source.tree.CompositeElement;

public class AspectElement extends CompositeElement {
    public AspectElement() {
        super(AspectJElementType.ASPECT);
    }
}
