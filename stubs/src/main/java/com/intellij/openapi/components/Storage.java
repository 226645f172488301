// Stand-in for the host IDE's annotation naming a state's storage file, relative to the options folder.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {
  String value();
}
