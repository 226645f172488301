// Stand-in for the host IDE's storage annotation: the settings file, relative to the project's .idea folder or the application's options folder.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Storage {
  String value();
}
