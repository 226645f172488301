// Stand-in for the host IDE's collection helpers.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class ContainerUtil {
  public static <T, V> List<V> map(T[] array, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(array.length);
    for (T t : array) result.add(mapping.apply(t));
    return result;
  }

  public static <T, V> List<V> map(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) result.add(mapping.apply(t));
    return result;
  }

  public static <T, V> List<V> mapNotNull(T[] array, Function<? super T, ? extends V> mapping) {
    return mapNotNull(List.of(array), mapping);
  }

  public static <T, V> List<V> mapNotNull(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) {
      V value = mapping.apply(t);
      if (value != null) result.add(value);
    }
    return result;
  }

  public static <T> ArrayList<T> newArrayList() {
    return new ArrayList<>();
  }

  public static <T> List<T> emptyList() {
    return Collections.emptyList();
  }

  public static <T> List<T> immutableList(List<? extends T> list) {
    return List.copyOf(list);
  }
}
