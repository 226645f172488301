// Stand-in for the host IDE's cached value provider: a value with what it depends on.
package com.intellij.psi.util;

public interface CachedValueProvider<T> {
  Result<T> compute();

  class Result<T> {
    final T myValue;
    final Object[] myDependencies;

    private Result(T value, Object[] dependencies) {
      myValue = value;
      myDependencies = dependencies;
    }

    public static <T> Result<T> create(T value, Object... dependencies) {
      return new Result<>(value, dependencies);
    }
  }
}
