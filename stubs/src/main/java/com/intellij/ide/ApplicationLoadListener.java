// Stand-in for the host IDE's hook called before the application loads.
package com.intellij.ide;

import com.intellij.openapi.application.Application;

public interface ApplicationLoadListener {
  void beforeApplicationLoaded(Application application, String configPath);
}
