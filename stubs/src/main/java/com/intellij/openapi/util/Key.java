// Stand-in for the host IDE's typed key of user data.
package com.intellij.openapi.util;

public class Key<T> {
  public static <T> Key<T> create(String name) {
    return new Key<>();
  }

  public T get(UserDataHolder holder) {
    return holder.getUserData(this);
  }

  public void set(UserDataHolder holder, T value) {
    holder.putUserData(this, value);
  }
}
