// Stand-in for the host IDE's factory of scheme managers.
package com.intellij.openapi.options;

import com.intellij.configurationStore.SchemeManagerFactoryBase;
import com.intellij.configurationStore.SchemeManagerImpl;
import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;

public abstract class SchemeManagerFactory {
  @NotNull
  public static SchemeManagerFactory getInstance() {
    return ApplicationManager.getApplication().getService(SchemeManagerFactoryBase.class);
  }

  @NotNull
  public abstract SchemeManagerImpl<Scheme, Scheme> create(@NotNull String directoryName, @NotNull String fileExtension);
}
