// Stand-in for the host IDE's DOM: names the converter that reads a getter's value.
package com.intellij.util.xml;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Convert {
  Class<? extends Converter<?>> value();
}
