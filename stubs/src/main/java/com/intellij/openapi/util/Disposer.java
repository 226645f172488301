// Stand-in for the host IDE's Disposer: nothing here is disposed before the program ends.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

public class Disposer {
  public static void register(Disposable parent, Disposable child) {
  }
}
