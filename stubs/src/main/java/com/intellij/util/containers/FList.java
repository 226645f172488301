// Stand-in for the host IDE's persistent list: prepending shares the rest of the list.
package com.intellij.util.containers;

import java.util.AbstractList;

public class FList<E> extends AbstractList<E> {
  private static final FList<?> EMPTY = new FList<>(null, null, 0);
  private final E myHead;
  private final FList<E> myTail;
  private final int mySize;

  private FList(E head, FList<E> tail, int size) {
    myHead = head;
    myTail = tail;
    mySize = size;
  }

  @SuppressWarnings("unchecked")
  public static <E> FList<E> emptyList() {
    return (FList<E>)EMPTY;
  }

  public FList<E> prepend(E element) {
    return new FList<>(element, this, mySize + 1);
  }

  @Override
  public E get(int index) {
    return index == 0 ? myHead : myTail.get(index - 1);
  }

  @Override
  public int size() {
    return mySize;
  }
}
