// Stand-in for the host IDE's tree structure behind a light tree.
package com.intellij.util.diff;

import java.util.List;

public interface FlyweightCapableTreeStructure<T> {
  T getRoot();

  List<T> getChildren(T parent);
}
