// Stand-in for the host IDE's array factory.
package com.intellij.util;

public interface ArrayFactory<T> {
  T[] create(int count);
}
