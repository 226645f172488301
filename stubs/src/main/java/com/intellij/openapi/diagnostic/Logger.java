// Stand-in for the host IDE's logger, over java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String name) {
    myLogger = java.util.logging.Logger.getLogger(name);
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public void error(String message, Throwable throwable) {
    myLogger.log(Level.SEVERE, message, throwable);
  }
}
