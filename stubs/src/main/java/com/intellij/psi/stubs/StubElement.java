// Stand-in for the host IDE's stub.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.List;

public interface StubElement<T extends PsiElement> {
  List<StubElement<?>> getChildrenStubs();

  IElementType getStubType();

  T getPsi();
}
