// Stand-in for the host IDE's function that may return null.
package com.intellij.util;

public interface NullableFunction<Param, Result> extends Function<Param, Result> {
}
