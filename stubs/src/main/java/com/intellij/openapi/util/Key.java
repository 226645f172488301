// Stand-in for the host IDE's typed key of user data.
package com.intellij.openapi.util;

public class Key<T> {
  private final String myName;

  private Key(String name) {
    myName = name;
  }

  public static <T> Key<T> create(String name) {
    return new Key<>(name);
  }

  public T get(UserDataHolder holder) {
    return holder.getUserData(this);
  }

  public void set(UserDataHolder holder, T value) {
    holder.putUserData(this, value);
  }

  @Override
  public String toString() {
    return myName;
  }
}
