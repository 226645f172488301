// Stand-in for the host's remote-server framework: connecting to a server.
package com.intellij.remoteServer.runtime;

import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

public interface ServerConnector {
  interface ConnectionCallback<D> extends RemoteOperationCallback {
    void connected(ServerRuntimeInstance<D> serverRuntimeInstance);
  }
}
