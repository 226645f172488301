// Stand-in for the host IDE's immutable list: prepending gives a new list.
package com.intellij.util.containers;

import java.util.ArrayList;

public class FList<E> extends ArrayList<E> {
  public static <E> FList<E> emptyList() {
    return new FList<>();
  }

  public FList<E> prepend(E element) {
    FList<E> list = new FList<>();
    list.add(element);
    list.addAll(this);
    return list;
  }
}
