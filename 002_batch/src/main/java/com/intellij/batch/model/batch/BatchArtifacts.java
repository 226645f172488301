/*
 * Root of a batch-artifacts XML file, exposing its ref child elements.
 */
package com.intellij.batch.model.batch;

import com.intellij.util.xml.DomElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface BatchArtifacts extends DomElement {
  @NotNull
  List<Ref> getRefs();
}
