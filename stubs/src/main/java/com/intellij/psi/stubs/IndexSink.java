// Stand-in for the host IDE's index sink.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public interface IndexSink {
  <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value);
}
