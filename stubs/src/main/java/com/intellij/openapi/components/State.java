// Stand-in for the host IDE's persistent state annotation: the component's name and storage files.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface State {
  String name();

  Storage[] storages() default {};

  String additionalExportFile() default "";
}
