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

  public static String unquoteString(String text) {
    boolean quoted = text.length() > 1 && (text.charAt(0) == '"' || text.charAt(0) == '\'') && text.charAt(text.length() - 1) == text.charAt(0);
    return quoted ? text.substring(1, text.length() - 1) : text;
  }

  public static String notNullize(String text) {
    return text == null ? "" : text;
  }

  public static String trimEnd(String text, String suffix) {
    return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
  }

  public static String getShortName(String qualifiedName) {
    return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
  }
}
