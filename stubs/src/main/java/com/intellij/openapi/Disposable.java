// Stand-in for the host IDE's disposable objects.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
