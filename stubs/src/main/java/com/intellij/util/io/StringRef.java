// Stand-in for the host IDE's reference to a stored string.
package com.intellij.util.io;

public class StringRef {
  private final String myString;

  private StringRef(String string) {
    myString = string;
  }

  public static StringRef fromString(String string) {
    return string == null ? null : new StringRef(string);
  }

  public static String toString(StringRef ref) {
    return ref == null ? null : ref.myString;
  }
}
