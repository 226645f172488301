// Stand-in for the host IDE's light stub builder.
package com.intellij.psi.stubs;

import com.intellij.lang.*;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.*;

public abstract class LightStubBuilder {
  public StubElement<?> buildStubTree(PsiFile file) {
    ASTNode node = file.getNode();
    LighterAST tree = new LighterAST(((ILightStubFileElementType<?>)node.getElementType()).parseContentsLight(node));
    StubElement<?> root = createStubForFile(file, tree);
    buildChildren(tree, tree.getRoot(), root);
    return root;
  }

  protected abstract StubElement<?> createStubForFile(PsiFile file, LighterAST tree);

  protected StubElement<?> createStub(LighterAST tree, LighterASTNode node, StubElement<?> parentStub) {
    IElementType type = node.getTokenType();
    return type instanceof ILightStubElementType ? ((ILightStubElementType<?, ?>)type).createStub(tree, node, parentStub) : null;
  }

  /**
   * Visits every child; the platform builder lets subclasses skip subtrees here, a hook this stub
   * lacks.
   */
  private void buildChildren(LighterAST tree, LighterASTNode node, StubElement<?> parentStub) {
    for (LighterASTNode child : tree.getChildren(node)) {
      StubElement<?> stub = createStub(tree, child, parentStub);
      buildChildren(tree, child, stub != null ? stub : parentStub);
    }
  }
}
