// Stand-in for the host's remote-server framework: a callback told of a failed operation.
package com.intellij.remoteServer.runtime;

public interface RemoteOperationCallback {
  void errorOccurred(String errorMessage);
}
