/*
 * Step element of a job, declaring nothing beyond its id.
 */
package com.intellij.batch.model.job;

public interface Step extends Identified {
}
