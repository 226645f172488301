// Stand-in for the host IDE's Java light stub builder.
package com.intellij.psi.impl.source;

import com.intellij.lang.*;
import com.intellij.psi.*;
import com.intellij.psi.impl.cache.RecordUtil;
import com.intellij.psi.impl.java.stubs.*;
import com.intellij.psi.impl.java.stubs.impl.*;
import com.intellij.psi.impl.source.tree.*;
import com.intellij.psi.stubs.*;

public class JavaLightStubBuilder extends LightStubBuilder {
  @Override
  protected StubElement<?> createStubForFile(PsiFile file, LighterAST tree) {
    LighterASTNode statement = LightTreeUtil.firstChildOfType(tree, tree.getRoot(), JavaElementType.PACKAGE_STATEMENT);
    LighterASTNode ref = statement == null ? null : LightTreeUtil.firstChildOfType(tree, statement, JavaElementType.JAVA_CODE_REFERENCE);
    return new PsiJavaFileStubImpl(ref == null ? "" : LightTreeUtil.toFilteredString(tree, ref, null));
  }

  @Override
  protected StubElement<?> createStub(LighterAST tree, LighterASTNode node, StubElement<?> parentStub) {
    if (node.getTokenType() != JavaElementType.CLASS) return super.createStub(tree, node, parentStub);
    LighterASTNode id = LightTreeUtil.firstChildOfType(tree, node, JavaTokenType.IDENTIFIER);
    String name = id == null ? null : RecordUtil.intern(tree.getCharTable(), id);
    String outer = parentStub instanceof PsiJavaFileStub ? ((PsiJavaFileStub)parentStub).getPackageName()
                 : parentStub instanceof PsiClassStub ? ((PsiClassStub<?>)parentStub).getQualifiedName() : null;
    return new PsiClassStubImpl(parentStub, name, name == null || outer == null ? null : outer.isEmpty() ? name : outer + "." + name);
  }
}
