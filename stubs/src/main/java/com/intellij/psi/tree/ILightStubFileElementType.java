// Stand-in for the host IDE's file element type whose stubs are built from a light tree.
package com.intellij.psi.tree;

import com.intellij.lang.*;
import com.intellij.psi.stubs.*;
import com.intellij.util.diff.FlyweightCapableTreeStructure;

public abstract class ILightStubFileElementType<T extends StubElement<?>> extends IElementType {
  public ILightStubFileElementType(String debugName, Language language) {
    super(debugName, language);
  }

  public abstract ASTNode createNode(CharSequence text);

  public abstract ASTNode parseContents(ASTNode chameleon);

  public abstract LightStubBuilder getBuilder();

  public abstract int getStubVersion();

  public abstract FlyweightCapableTreeStructure<LighterASTNode> parseContentsLight(ASTNode chameleon);

  public abstract void indexStub(T stub, IndexSink sink);
}
