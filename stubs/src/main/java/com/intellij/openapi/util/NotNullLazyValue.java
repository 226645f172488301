// Stand-in for the host IDE's lazily computed value.
package com.intellij.openapi.util;

public abstract class NotNullLazyValue<T> {
  private T myValue;

  protected abstract T compute();

  public T getValue() {
    if (myValue == null) myValue = compute();
    return myValue;
  }
}
