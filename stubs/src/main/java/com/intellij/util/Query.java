// Stand-in for the host IDE's search query over found results.
package com.intellij.util;

import java.util.List;

public class Query<T> {
  private final List<T> myResults;

  public Query(List<T> results) {
    myResults = results;
  }

  public boolean forEach(Processor<? super T> processor) {
    for (T result : myResults) {
      if (!processor.process(result)) return false;
    }
    return true;
  }
}
