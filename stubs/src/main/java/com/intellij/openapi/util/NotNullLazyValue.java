// Stand-in for the host IDE's lazily computed value.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import java.util.function.Supplier;

public abstract class NotNullLazyValue<T> {
  private T myValue;

  @NotNull
  protected abstract T compute();

  public static <T> NotNullLazyValue<T> lazy(@NotNull Supplier<T> supplier) {
    return new NotNullLazyValue<>() {
      @NotNull
      @Override
      protected T compute() {
        return supplier.get();
      }
    };
  }

  @NotNull
  public synchronized T getValue() {
    if (myValue == null) myValue = compute();
    return myValue;
  }
}
