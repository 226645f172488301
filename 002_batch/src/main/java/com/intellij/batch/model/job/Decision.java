/*
 * Decision element of a job, carrying only the shared id.
 */
package com.intellij.batch.model.job;

public interface Decision extends Identified {
}
