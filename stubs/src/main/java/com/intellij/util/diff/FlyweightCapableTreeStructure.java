// Stand-in for the host IDE's tree structure behind a light tree.
package com.intellij.util.diff;

public interface FlyweightCapableTreeStructure<T> {
  T getRoot();
}
