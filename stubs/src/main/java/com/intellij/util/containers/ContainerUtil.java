// Stand-in for the host IDE's collection helpers.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ContainerUtil {
  public static <T, V> List<V> map(T[] array, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(array.length);
    for (T t : array) result.add(mapping.apply(t));
    return result;
  }
}
