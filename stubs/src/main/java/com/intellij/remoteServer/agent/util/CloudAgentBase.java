// Stand-in for the host's remote-server framework: what every cloud agent offers.
package com.intellij.remoteServer.agent.util;

import java.util.List;

public interface CloudAgentBase {
  List<CloudRemoteApplication> getApplications();
}
