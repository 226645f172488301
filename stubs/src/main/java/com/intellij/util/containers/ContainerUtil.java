// Stand-in for the host IDE's collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class ContainerUtil {
  public static <T, V> List<V> map(T[] array, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(array.length);
    for (T t : array) result.add(mapping.apply(t));
    return result;
  }

  public static <T, V> List<V> mapNotNull(Collection<? extends T> collection, Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) {
      V value = mapping.apply(t);
      if (value != null) result.add(value);
    }
    return result;
  }

  public static <T> List<T> findAll(T[] array, Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : array) if (condition.value(t)) result.add(t);
    return result;
  }

  @SafeVarargs
  public static <T> Set<T> newTroveSet(T... elements) {
    return new HashSet<>(Arrays.asList(elements));
  }

  public static <T> Set<T> newHashSet() {
    return new HashSet<>();
  }

  public static <K, V> Map<K, V> newHashMap() {
    return new HashMap<>();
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
