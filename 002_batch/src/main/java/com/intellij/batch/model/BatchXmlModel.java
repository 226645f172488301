/*
 * DOM model whose merged root is a batch-artifacts element.
 */
package com.intellij.batch.model;

import com.intellij.batch.model.batch.BatchArtifacts;
import com.intellij.util.xml.model.DomModel;

public interface BatchXmlModel extends DomModel<BatchArtifacts> {
}
