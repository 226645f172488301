// Stand-in for the host IDE's PSI modification tracker: a count that goes up whenever PSI changes.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.concurrent.atomic.AtomicLong;

public class PsiModificationTracker {
  public static final Key<Long> MODIFICATION_COUNT = Key.create("MODIFICATION_COUNT");
  private final AtomicLong myCount = new AtomicLong();

  public static PsiModificationTracker getInstance(Project project) {
    return project.getService(PsiModificationTracker.class, p -> new PsiModificationTracker());
  }

  public long getModificationCount() {
    return myCount.get();
  }

  public void incCounter() {
    myCount.incrementAndGet();
  }
}
