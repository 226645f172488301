/*
 * Holds the server URL, credentials and space, and derives an application's URL from the server
 * address.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;

import java.net.URI;
import java.util.List;

public class CFServerConfiguration {
  private String myUrl;
  private String myUserName;
  private String myPassword;
  private String mySpace;

  public String getUrl() {
    return myUrl;
  }

  public void setUrl(String url) {
    myUrl = url;
  }

  public String getUserName() {
    return myUserName;
  }

  public void setUserName(String userName) {
    myUserName = userName;
  }

  public String getPassword() {
    return myPassword;
  }

  public void setPassword(String password) {
    myPassword = password;
  }

  public String getSpace() {
    return mySpace;
  }

  public void setSpace(String space) {
    mySpace = space;
  }

  public List<String> getLocationAppUrls(DeploymentTask<CFDeploymentConfiguration> task) {
    String name = task.getConfiguration().getManifest().getCurrentApplication();
    // A missing or empty manifest name falls back to the name derived from the source.
    if (StringUtil.isEmpty(name)) {
      name = CFCloudLocation.NAME_PROVIDER.getDeploymentName(task.getSource());
    }
    URI server = URI.create(myUrl);
    // Only a leading api. is dropped from the authority, which keeps any port: authority
    // api.local:9000 with name orders gives orders.local:9000 under the same scheme.
    return List.of(server.getScheme() + "://" + name + "." + server.getAuthority().replaceFirst("^api\\.", ""));
  }
}
