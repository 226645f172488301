// Stand-in for the host IDE's string helpers.
package com.intellij.openapi.util.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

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

  public static <T> String join(Collection<? extends T> items, Function<? super T, String> toText, String separator) {
    List<String> texts = new ArrayList<>();
    for (T item : items) texts.add(toText.apply(item));
    return join(texts, separator);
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

  public static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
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
