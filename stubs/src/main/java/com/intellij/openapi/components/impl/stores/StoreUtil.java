// Stand-in for the host IDE's settings store helpers.
package com.intellij.openapi.components.impl.stores;

import com.intellij.openapi.components.State;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StoreUtil {
  @Nullable
  public static State getStateSpec(@NotNull Class<?> componentClass) {
    return componentClass.getAnnotation(State.class);
  }
}
