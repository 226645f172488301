// Stand-in for the host IDE's lazily computed value.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import java.util.function.Supplier;

public class NotNullLazyValue<T> {
  private final Supplier<T> mySupplier;
  private T myValue;

  private NotNullLazyValue(Supplier<T> supplier) {
    mySupplier = supplier;
  }

  public static <T> NotNullLazyValue<T> lazy(@NotNull Supplier<T> supplier) {
    return new NotNullLazyValue<>(supplier);
  }

  @NotNull
  public synchronized T getValue() {
    if (myValue == null) myValue = mySupplier.get();
    return myValue;
  }
}
