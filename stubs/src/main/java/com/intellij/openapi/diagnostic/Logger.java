// Stand-in for the host IDE's logger: writes through java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  public void debug(String message) {
    myLogger.fine(message);
  }

  public void debug(Throwable t) {
    myLogger.log(Level.FINE, String.valueOf(t), t);
  }

  public void warn(String message) {
    myLogger.warning(message);
  }
}
