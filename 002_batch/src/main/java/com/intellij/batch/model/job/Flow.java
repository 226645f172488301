/*
 * Flow element, holding the same kinds of child elements as a job.
 */
package com.intellij.batch.model.job;

public interface Flow extends ExecutionElements {
}
