// Stand-in for the host IDE's collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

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
    // List.of throws on a null array element, so an array that the IDE's helper would accept fails
    // here.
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
    // List.copyOf makes a copy and throws on null elements, while the IDE's helper returns an
    // unmodifiable view that allows nulls.
    return List.copyOf(list);
  }

  public static <T> T find(Iterable<? extends T> items, Predicate<? super T> condition) {
    for (T item : items) {
      if (condition.test(item)) return item;
    }
    return null;
  }

  public static <T> List<T> filter(Collection<? extends T> items, Predicate<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T item : items) {
      if (condition.test(item)) result.add(item);
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public static <T, V> V[] map2Array(Collection<? extends T> items, Class<V> valueClass, Function<? super T, ? extends V> mapping) {
    return items.stream().map(mapping).toArray(size -> (V[])Array.newInstance(valueClass, size));
  }

  public static <T, K, V> Map<K, V> map2Map(T[] items, Function<? super T, ? extends Pair<K, V>> mapping) {
    Map<K, V> result = new LinkedHashMap<>();
    for (T item : items) {
      Pair<K, V> pair = mapping.apply(item);
      result.put(pair.first, pair.second);
    }
    return result;
  }

  @SafeVarargs
  public static <T> void addAll(Collection<? super T> collection, T... items) {
    Collections.addAll(collection, items);
  }
}
