// Stand-in for the host IDE's logger, over java.util.logging.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(@NotNull String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  @NotNull
  public static Logger getInstance(@NotNull Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public void error(@NotNull Throwable t) {
    myLogger.log(Level.SEVERE, t.getMessage(), t);
  }

  public boolean assertTrue(boolean value) {
    if (!value) {
      myLogger.severe("Assertion failed");
    }
    return value;
  }
}
