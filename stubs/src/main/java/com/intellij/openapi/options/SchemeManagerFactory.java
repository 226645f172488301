// Stand-in for the host IDE's factory of scheme managers.
package com.intellij.openapi.options;

import com.intellij.configurationStore.SchemeManagerFactoryBase;
import com.intellij.configurationStore.SchemeManagerImpl;
import com.intellij.openapi.application.ApplicationManager;

public abstract class SchemeManagerFactory {
  public static SchemeManagerFactory getInstance() {
    return ApplicationManager.getApplication().getService(SchemeManagerFactoryBase.class);
  }

  public abstract SchemeManagerImpl<Scheme, Scheme> create(String directoryName, String fileExtension);
}
