// Stand-in for the host IDE's merging update queue: equal updates queued within the merge time run once, on a pooled thread.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.util.Alarm;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MergingUpdateQueue {
  private static final ScheduledExecutorService ourTimer = Executors.newScheduledThreadPool(1, runnable -> {
    Thread thread = new Thread(runnable, "MergingUpdateQueue pooled thread");
    thread.setDaemon(true);
    return thread;
  });
  private final int myMergingTimeSpan;
  private final Set<Update> myPending = new LinkedHashSet<>();

  /**
   * Only the merge time is kept, and the flag, components, parent and thread choice are ignored,
   * so updates always run on the pooled daemon thread, even where the IDE would run them on the UI
   * thread.
   */
  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent,
                            Disposable parent, JComponent activationComponent, Alarm.ThreadToUse thread) {
    myMergingTimeSpan = mergingTimeSpan;
  }

  public synchronized void queue(Update update) {
    myPending.remove(update);
    myPending.add(update);
    ourTimer.schedule(this::flush, myMergingTimeSpan, TimeUnit.MILLISECONDS);
  }

  public void flush() {
    List<Update> updates;
    synchronized (this) {
      updates = new ArrayList<>(myPending);
      myPending.clear();
    }
    for (Update update : updates) update.run();
  }
}
