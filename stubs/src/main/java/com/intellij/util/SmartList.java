// Stand-in for the host IDE's SmartList: a list that is small when it holds one element.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Arrays;

public class SmartList<E> extends ArrayList<E> {
  public SmartList() {
  }

  @SafeVarargs
  public SmartList(E... elements) {
    super(Arrays.asList(elements));
  }
}
