// Stand-in for the host IDE's object helpers.
package com.intellij.util;

import java.util.function.Supplier;

public class ObjectUtils {
  public static <T> T notNull(T value, Supplier<? extends T> defaultValue) {
    return value != null ? value : defaultValue.get();
  }
}
