// Stand-in for the host IDE's stub element type.
package com.intellij.psi.stubs;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

public abstract class IStubElementType<S extends StubElement, P extends PsiElement> extends IElementType {
  public IStubElementType(String debugName, Language language) {
    super(debugName, language);
  }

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
