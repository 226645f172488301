// Stand-in for the host IDE's Javadoc element types: a doc comment is one token here.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public interface JavaDocElementType {
  IElementType DOC_COMMENT = new IElementType("DOC_COMMENT", null);
}
