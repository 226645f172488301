// Stand-in for the host's remote-server framework: a log shown to the user.
package com.intellij.remoteServer.runtime.log;

import org.jetbrains.annotations.NotNull;

public interface LoggingHandler {
  void print(@NotNull String text);
}
