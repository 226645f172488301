// Stand-in for the host IDE's Disposable: something to release when its owner goes.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
