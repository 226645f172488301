// Stand-in for the host's Java EE message bundle: texts from JavaeeBundle.properties beside it.
package com.intellij.javaee.oss;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class JavaeeBundle {
  public static String getText(String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle("com.intellij.javaee.oss.JavaeeBundle").getString(key), params);
  }
}
