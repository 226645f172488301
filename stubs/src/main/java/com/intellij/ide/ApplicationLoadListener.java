// Stand-in for the host IDE's hook called with the config folder before the application's components load.
package com.intellij.ide;

import com.intellij.openapi.application.Application;
import org.jetbrains.annotations.NotNull;

public interface ApplicationLoadListener {
  void beforeApplicationLoaded(@NotNull Application application, @NotNull String configPath);
}
