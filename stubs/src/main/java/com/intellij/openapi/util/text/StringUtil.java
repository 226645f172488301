// Stand-in for the host IDE's string helpers.
package com.intellij.openapi.util.text;

public class StringUtil {
  public static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
  }

  public static boolean isEmptyOrSpaces(String text) {
    return text == null || text.isBlank();
  }

  public static String join(Iterable<?> items, String separator) {
    StringBuilder result = new StringBuilder();
    String between = "";
    for (Object item : items) {
      result.append(between).append(item);
      between = separator;
    }
    return result.toString();
  }

  public static String getShortName(String qualifiedName) {
    return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
  }
}
