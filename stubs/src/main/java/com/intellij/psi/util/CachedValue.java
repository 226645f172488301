// Stand-in for the host IDE's cached value.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
