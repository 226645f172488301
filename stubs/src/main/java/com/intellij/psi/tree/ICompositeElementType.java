// Stand-in for the host IDE's element types that create their own tree nodes.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;

public interface ICompositeElementType {
  ASTNode createCompositeNode();
}
