// Stand-in for the host IDE's search query over found results.
package com.intellij.util;

public interface Query<T> {
  boolean forEach(Processor<? super T> processor);
}
