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

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public void warn(String message) {
    myLogger.warning(message);
  }

  public void warn(Throwable t) {
    myLogger.log(Level.WARNING, String.valueOf(t), t);
  }

  public void error(String message, Throwable t) {
    myLogger.log(Level.SEVERE, message, t);
  }

  /**
   * Debug goes to java.util.logging level FINE, which its default setup does not print.
   */
  public void debug(String message) {
    myLogger.fine(message);
  }

  public void debug(Throwable t) {
    myLogger.log(Level.FINE, String.valueOf(t), t);
  }

  public void info(String message) {
    myLogger.info(message);
  }

  public void error(Throwable t) {
    myLogger.log(Level.SEVERE, String.valueOf(t), t);
  }

  public boolean assertTrue(boolean value) {
    if (!value) myLogger.log(Level.SEVERE, "Assertion failed", new AssertionError());
    return value;
  }
}
