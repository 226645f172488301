// Stand-in for the host IDE's map from a key to a collection of values.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiMap<K, V> {
  /**
   * Keys iterate here in the order they were first added, while the IDE's default MultiMap is
   * hash-based and keeps no order.
   */
  private final Map<K, Collection<V>> myMap = new LinkedHashMap<>();

  public void putValue(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  public void putValues(K key, Collection<? extends V> values) {
    for (V value : values) putValue(key, value);
  }

  public Collection<V> get(K key) {
    Collection<V> values = myMap.get(key);
    return values == null ? Collections.emptyList() : values;
  }

  public Collection<V> remove(K key) {
    return myMap.remove(key);
  }

  public List<V> values() {
    List<V> result = new ArrayList<>();
    for (Collection<V> values : myMap.values()) result.addAll(values);
    return result;
  }

  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    return myMap.entrySet();
  }
}
