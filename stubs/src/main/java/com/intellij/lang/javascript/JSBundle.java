// Stand-in for the host IDE's JavaScript message bundle.
package com.intellij.lang.javascript;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class JSBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("com.intellij.lang.javascript.JSBundle").getString(key), params);
  }
}
