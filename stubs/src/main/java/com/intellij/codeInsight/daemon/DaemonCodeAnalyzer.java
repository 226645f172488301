// Stand-in for the host IDE's highlighting daemon: counts whole restarts and records the files restarted.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DaemonCodeAnalyzer {
  private final AtomicInteger myRestartCount = new AtomicInteger();
  private final List<PsiFile> myRestartedFiles = new CopyOnWriteArrayList<>();

  public static DaemonCodeAnalyzer getInstance(Project project) {
    return project.getService(DaemonCodeAnalyzer.class, p -> new DaemonCodeAnalyzer());
  }

  /**
   * Only counts the call; the IDE's daemon reruns highlighting of the open files.
   */
  public void restart() {
    myRestartCount.incrementAndGet();
  }

  public void restart(PsiFile file) {
    myRestartedFiles.add(file);
  }

  public int getRestartCount() {
    return myRestartCount.get();
  }

  public List<PsiFile> getRestartedFiles() {
    return myRestartedFiles;
  }
}
