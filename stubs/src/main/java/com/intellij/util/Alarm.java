// Stand-in for the host IDE's alarm: only the thread kind that update queues run on.
package com.intellij.util;

public class Alarm {
  public enum ThreadToUse {
    POOLED_THREAD
  }
}
