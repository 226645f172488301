// Stand-in for the host IDE's cached values: computed again once an element it depends on is invalid or PSI changed.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class CachedValuesManager {
  private static final Map<List<Object>, CachedValue<?>> ourValues = new ConcurrentHashMap<>();
  private final Project myProject;

  private CachedValuesManager(Project project) {
    myProject = project;
  }

  public static CachedValuesManager getManager(Project project) {
    return project.getService(CachedValuesManager.class, CachedValuesManager::new);
  }

  @SuppressWarnings("unchecked")
  public static <T> T getCachedValue(PsiElement element, CachedValueProvider<T> provider) {
    List<Object> key = List.of(element, provider.getClass());
    return ((CachedValue<T>)ourValues.computeIfAbsent(key, k -> getManager(element.getProject()).createCachedValue(provider))).getValue();
  }

  @SuppressWarnings("unchecked")
  public <T> T getCachedValue(Object holder, Key<CachedValue<T>> key, CachedValueProvider<T> provider, boolean trackValue) {
    return ((CachedValue<T>)ourValues.computeIfAbsent(List.of(holder, key), k -> createCachedValue(provider))).getValue();
  }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider) {
    return new CachedValue<>() {
      private CachedValueProvider.Result<T> myResult;
      private long[] myStamps;

      @Override
      public synchronized T getValue() {
        if (myResult == null || !Arrays.equals(myStamps, stamps(myResult))) {
          myResult = provider.compute();
          myStamps = stamps(myResult);
        }
        return myResult.myValue;
      }
    };
  }

  private long[] stamps(CachedValueProvider.Result<?> result) {
    // A PsiFile counts as changed only when its last-modified time on disk changes, and any other
    // dependency, such as a ModificationTracker, never does, unlike the IDE, which tracks both.
    return Arrays.stream(result.myDependencies).mapToLong(dependency ->
      dependency == PsiModificationTracker.MODIFICATION_COUNT ? PsiModificationTracker.getInstance(myProject).getModificationCount()
      : dependency instanceof PsiFile ? ((PsiFile)dependency).getVirtualFile().toNioPath().toFile().lastModified()
      : dependency instanceof PsiElement && !((PsiElement)dependency).isValid() ? -1 : 0).toArray();
  }
}
