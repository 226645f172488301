// Stand-in for the host IDE's stub element type that builds stubs from a light tree.
package com.intellij.psi.stubs;

import com.intellij.lang.*;
import com.intellij.psi.PsiElement;

public abstract class ILightStubElementType<S extends StubElement, P extends PsiElement> extends IStubElementType<S, P> {
  public ILightStubElementType(String debugName, Language language) {
    super(debugName, language);
  }

  public abstract S createStub(LighterAST tree, LighterASTNode node, StubElement parentStub);
}
