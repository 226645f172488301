/*
 * Batch helpers: one detects batch support in a module by finding the Batchlet API class, and the
 * others flatten a job depth-first into a list of its elements that have an id.
 */
package com.intellij.batch.utils;

import com.intellij.batch.model.job.ExecutionElements;
import com.intellij.batch.model.job.Flow;
import com.intellij.batch.model.job.Identified;
import com.intellij.batch.model.job.Job;
import com.intellij.batch.model.job.Split;
import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class BatchCommonUtils {
  @NonNls private static final String BATCHLET_CLASS = "javax.batch.api.Batchlet";

  /**
   * The scope covers the module's sources, its dependencies and its libraries, so the interface
   * may come from any of them.
   */
  public static boolean isBatchInstalled(@NotNull Module module) {
    return JavaPsiFacade.getInstance(module.getProject())
             .findClass(BATCHLET_CLASS, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)) != null;
  }

  @NotNull
  public static List<Identified> getAllIdentified(@NotNull Job job) {
    List<Identified> result = new ArrayList<>();
    collect(job, result);
    return result;
  }

  /**
   * Within a container the order is steps, decisions, flows, splits, whatever the document order.
   * For example, job b in the test gives s, f, inner, and its decision without an id is skipped.
   */
  private static void collect(ExecutionElements container, List<Identified> result) {
    addIdentified(container.getSteps(), result);
    addIdentified(container.getDecisions(), result);
    addIdentified(container.getFlows(), result);
    addIdentified(container.getSplits(), result);
  }

  private static void addIdentified(List<? extends Identified> elements, List<Identified> result) {
    for (Identified element : elements) {
      // Elements without an id are left out of the result but are still searched, so named steps
      // inside an unnamed flow are found.
      if (element.getId().getStringValue() != null) {
        result.add(element);
      }
      if (element instanceof Flow) {
        collect((Flow)element, result);
      }
      if (element instanceof Split) {
        addIdentified(((Split)element).getFlows(), result);
      }
    }
  }
}
