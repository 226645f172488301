// Stand-in for the host's agent-side logger.
package com.intellij.javaee.util;

public interface ILogger {
  void info(String message);
}
