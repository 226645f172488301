// Stand-in for the host IDE's stub element type that builds stubs from a light tree, stores and indexes them.
package com.intellij.psi.stubs;

import com.intellij.lang.*;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

public abstract class ILightStubElementType<S extends StubElement, P extends PsiElement> extends IElementType {
  public ILightStubElementType(String debugName, Language language) {
    super(debugName, language);
  }

  public abstract S createStub(LighterAST tree, LighterASTNode node, StubElement parentStub);

  public abstract P createPsi(S stub);

  public abstract S createStub(P psi, StubElement parentStub);

  public abstract String getExternalId();

  public abstract void serialize(S stub, StubOutputStream dataStream) throws IOException;

  public abstract S deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException;

  public abstract void indexStub(S stub, IndexSink sink);

  public String getId(S stub) {
    return getExternalId();
  }
}
