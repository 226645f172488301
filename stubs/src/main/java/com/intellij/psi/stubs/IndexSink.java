// Stand-in for the host IDE's index sink: receives the keys a stub puts into the stub indexes.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public interface IndexSink {
  <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value);
}
