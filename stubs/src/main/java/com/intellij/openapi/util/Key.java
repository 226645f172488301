// Stand-in for the host IDE's typed key of the data kept in a UserDataHolder.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Key<T> {
  private final String myName;

  private Key(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static <T> Key<T> create(@NotNull String name) {
    return new Key<>(name);
  }

  @Nullable
  public T get(@NotNull UserDataHolder holder) {
    return holder.getUserData(this);
  }

  public void set(@NotNull UserDataHolder holder, @Nullable T value) {
    holder.putUserData(this, value);
  }

  @Override
  public String toString() {
    return myName;
  }
}
