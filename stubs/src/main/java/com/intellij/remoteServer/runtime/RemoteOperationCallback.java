// Stand-in for the host's remote-server framework: a callback told of a failed operation.
package com.intellij.remoteServer.runtime;

import org.jetbrains.annotations.NotNull;

public interface RemoteOperationCallback {
  void errorOccurred(@NotNull String errorMessage);
}
