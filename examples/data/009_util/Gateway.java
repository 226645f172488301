/*
 * Declares methods with bounded type parameters, nested generic maps, arrays, varargs and a nested
 * class; every body is empty.
 */
package demo;

import java.util.List;
import java.util.Map;

public class Gateway<T extends Number> {
  public void send(String payload, int priority) {}

  public <M extends CharSequence> void route(List<String> targets, M message, T weight, Map<String, List<T>> headers) {}

  public void batch(String[] lines, Object... extras) {}

  public void close() {}

  public static class Reply {
    public void accept(Gateway<?> from, Reply next) {}
  }
}
