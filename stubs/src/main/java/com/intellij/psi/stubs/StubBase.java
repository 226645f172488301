// Stand-in for the host IDE's stub base.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.*;

public class StubBase<T extends PsiElement> implements StubElement<T> {
  private final IElementType myType;
  private final List<StubElement<?>> myChildren = new ArrayList<>();
  private T myPsi;

  protected StubBase(StubElement<?> parent, IElementType type) {
    myType = type;
    if (parent != null) parent.getChildrenStubs().add(this);
  }

  @Override
  public List<StubElement<?>> getChildrenStubs() {
    return myChildren;
  }

  @Override
  public IElementType getStubType() {
    return myType;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T getPsi() {
    if (myPsi == null) myPsi = ((ILightStubElementType<StubElement<T>, T>)myType).createPsi(this);
    return myPsi;
  }
}
