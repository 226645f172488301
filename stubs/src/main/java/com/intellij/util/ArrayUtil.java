// Stand-in for the host IDE's array helpers.
package com.intellij.util;

import java.util.Collection;

public class ArrayUtil {
  public static String[] toStringArray(Collection<String> items) {
    return items.toArray(new String[0]);
  }
}
