// Stand-in for the host IDE's UserDataHolder implementation over a map.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolder {
  private final Map<Key<?>, Object> myUserData = new ConcurrentHashMap<>();

  @Nullable
  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(@NotNull Key<T> key) {
    return (T)myUserData.get(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    // A null value throws NullPointerException here, from ConcurrentHashMap; the IDE's holder
    // removes the key instead.
    myUserData.put(key, value);
  }
}
