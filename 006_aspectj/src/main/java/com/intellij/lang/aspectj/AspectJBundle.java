package com.intellij.lang.aspectj;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.*;

public class AspectJBundle {
  @NonNls private static final String BUNDLE = "com.intellij.lang.aspectj.AspectJBundle";

  private AspectJBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
