package com.intellij.batch.model.job;

/**
 * Root of a job XML file ({@code <job id=...>}).
 */
public interface Job extends ExecutionElements {
}
