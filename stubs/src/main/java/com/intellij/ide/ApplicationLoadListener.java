// Stand-in for the host IDE's hook called with the config folder before the application's components load.
package com.intellij.ide;

import com.intellij.openapi.application.Application;

public interface ApplicationLoadListener {
  void beforeApplicationLoaded(Application application, String configPath);
}
