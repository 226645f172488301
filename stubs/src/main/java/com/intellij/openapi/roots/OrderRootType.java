// Stand-in for the host IDE's kinds of library roots.
package com.intellij.openapi.roots;

public class OrderRootType {
  public static final OrderRootType CLASSES = new OrderRootType();
}
