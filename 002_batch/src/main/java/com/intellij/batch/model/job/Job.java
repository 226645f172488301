/*
 * Root element of a batch job file, holding steps, flows, splits and decisions.
 */
package com.intellij.batch.model.job;

public interface Job extends ExecutionElements {
}
