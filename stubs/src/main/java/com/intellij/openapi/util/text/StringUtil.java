// Stand-in for the host IDE's string helpers.
package com.intellij.openapi.util.text;

public class StringUtil {
  public static String join(Iterable<?> items, String separator) {
    StringBuilder result = new StringBuilder();
    String between = "";
    for (Object item : items) {
      result.append(between).append(item);
      between = separator;
    }
    return result.toString();
  }

  public static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
  }
}
