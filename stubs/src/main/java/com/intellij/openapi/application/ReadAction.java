// Stand-in for the host IDE's read actions: they run inline.
package com.intellij.openapi.application;

public class ReadAction {
  public static void run(Runnable action) {
    action.run();
  }
}
