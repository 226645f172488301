// Stand-in for the host's agent-side list wrapper: a list of items handed from an agent.
package com.intellij.javaee.oss.cloud.agent;

import java.util.List;

public class CloudListWrapper<T> {
  private final List<T> myItems;

  public CloudListWrapper(List<T> items) {
    myItems = items;
  }

  public List<T> getItems() {
    return myItems;
  }
}
