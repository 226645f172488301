// Stand-in for the host IDE's Disposer: disposes children with their parent.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new WeakHashMap<>();

  public static synchronized void register(Disposable parent, Disposable child) {
    ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (Disposer.class) {
      children = ourChildren.remove(disposable);
    }
    if (children != null) children.forEach(Disposer::dispose);
    disposable.dispose();
  }
}
