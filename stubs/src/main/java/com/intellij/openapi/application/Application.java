// Stand-in for the host IDE's application: read actions run inline; unit test mode is the idea.is.unit.test setting.
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;

public class Application {
  public <T> T runReadAction(Computable<T> computation) {
    return computation.compute();
  }

  public boolean isUnitTestMode() {
    return Boolean.getBoolean("idea.is.unit.test");
  }
}
