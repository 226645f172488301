// Stand-in for the host IDE's settings store helpers.
package com.intellij.openapi.components.impl.stores;

import com.intellij.openapi.components.State;

public class StoreUtil {
  public static State getStateSpec(Class<?> componentClass) {
    return componentClass.getAnnotation(State.class);
  }
}
