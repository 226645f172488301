// Stand-in for the host IDE's queued update: updates with equal identities merge.
package com.intellij.util.ui.update;

public abstract class Update implements Runnable {
  private final Object myIdentity;

  public Update(Object identity) {
    myIdentity = identity;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Update && myIdentity.equals(((Update)o).myIdentity);
  }

  @Override
  public int hashCode() {
    return myIdentity.hashCode();
  }
}
