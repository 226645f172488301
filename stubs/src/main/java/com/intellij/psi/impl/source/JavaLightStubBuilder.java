// Stand-in for the host IDE's Java light stub builder: a file stub with the package name, class stubs with qualified names.
package com.intellij.psi.impl.source;

import com.intellij.lang.LighterAST;
import com.intellij.lang.LighterASTNode;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.cache.RecordUtil;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.impl.java.stubs.PsiJavaFileStub;
import com.intellij.psi.impl.java.stubs.impl.PsiClassStubImpl;
import com.intellij.psi.impl.java.stubs.impl.PsiJavaFileStubImpl;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.impl.source.tree.LightTreeUtil;
import com.intellij.psi.stubs.LightStubBuilder;
import com.intellij.psi.stubs.StubElement;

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
