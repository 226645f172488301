// Stand-in for the host IDE's cached values: a value is kept until one of its dependencies changes.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CachedValuesManager {
  private final Map<List<Object>, Object[]> myValues = new ConcurrentHashMap<>();

  public static CachedValuesManager getManager(Project project) {
    return project.getService(CachedValuesManager.class, p -> new CachedValuesManager());
  }

  @SuppressWarnings("unchecked")
  public <T> T getCachedValue(Object holder, Key<CachedValue<T>> key, CachedValueProvider<T> provider, boolean trackValue) {
    Object[] cached = myValues.get(List.of(holder, key));
    CachedValueProvider.Result<T> result = cached == null ? null : (CachedValueProvider.Result<T>)cached[0];
    if (result == null || !Arrays.equals((long[])cached[1], stamps(result))) {
      result = provider.compute();
      myValues.put(List.of(holder, key), new Object[]{result, stamps(result)});
    }
    return result.getValue();
  }

  private static long[] stamps(CachedValueProvider.Result<?> result) {
    return Arrays.stream(result.getDependencyItems()).mapToLong(dependency -> {
      if (dependency instanceof ModificationTracker) return ((ModificationTracker)dependency).getModificationCount();
      if (dependency instanceof PsiFile) {
        File file = ((PsiFile)dependency).getVirtualFile().toNioPath().toFile();
        return file.exists() ? file.lastModified() : -1;
      }
      return 0;
    }).toArray();
  }
}
