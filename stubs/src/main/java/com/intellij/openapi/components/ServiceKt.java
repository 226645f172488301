// Stand-in for the host IDE's access to the application's settings store.
package com.intellij.openapi.components;

import com.intellij.configurationStore.ComponentStoreImpl;
import com.intellij.openapi.application.Application;

public class ServiceKt {
  public static ComponentStoreImpl getStateStore(Application application) {
    return application.getService(ComponentStoreImpl.class);
  }
}
