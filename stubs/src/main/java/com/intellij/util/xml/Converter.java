// Stand-in for the host IDE's DOM: turns the text of a value into an object.
package com.intellij.util.xml;

public abstract class Converter<T> {
  public abstract T fromString(String s, ConvertContext context);
}
