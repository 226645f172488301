/*
 * Looks up a message by key in the AspectJBundle resource bundle and fills its placeholders using
 * MessageFormat.
 */
package com.intellij.lang.aspectj;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class AspectJBundle {
  public static String message(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("com.intellij.lang.aspectj.AspectJBundle").getString(key), params);
  }
}
