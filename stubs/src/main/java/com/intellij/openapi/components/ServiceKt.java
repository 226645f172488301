// Stand-in for the host IDE's access to the application's settings store.
package com.intellij.openapi.components;

import com.intellij.configurationStore.ComponentStoreImpl;
import com.intellij.openapi.application.Application;
import org.jetbrains.annotations.NotNull;

public class ServiceKt {
  @NotNull
  public static ComponentStoreImpl getStateStore(@NotNull Application application) {
    return application.getService(ComponentStoreImpl.class);
  }
}
