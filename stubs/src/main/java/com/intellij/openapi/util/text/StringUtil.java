// Stand-in for the host IDE's string helpers.
package com.intellij.openapi.util.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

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

  public static <T> String join(Collection<? extends T> items, Function<? super T, String> toText, String separator) {
    return join(items.stream().map(toText).toList(), separator);
  }

  public static List<String> split(String text, String separator) {
    List<String> result = new ArrayList<>();
    int start = 0;
    for (int end; (end = text.indexOf(separator, start)) >= 0; start = end + separator.length()) {
      if (end > start) result.add(text.substring(start, end));
    }
    if (start < text.length()) result.add(text.substring(start));
    return result;
  }

  public static String defaultIfEmpty(String text, String defaultValue) {
    return isEmpty(text) ? defaultValue : text;
  }

  public static String substringBefore(String text, String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(0, i);
  }

  public static String substringAfter(String text, String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(i + subString.length());
  }
}
